/*
 * Feeds OBJ text to ObjParser through a reader, with an SDCardFileUtil rooted at a temporary
 * folder so that material libraries named by mtllib are read from files the test writes there.
 * Each test checks the Model built: vertex lists, per-face index arrays, groups with their
 * materials, and the line a ParseException reports. The Before method must set the base folder
 * before any parse, as the parser resolves mtllib names through that file util.
 */
package edu.daltalia.andar.parser;

import static org.junit.Assert.*;

import edu.daltalia.andar.models.Model;
import edu.daltalia.andar.util.BaseFileUtil;
import edu.daltalia.andar.util.SDCardFileUtil;
import java.io.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjParserTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();
	BaseFileUtil files = new SDCardFileUtil();

	@Before
	public void folder() {
		// The trailing slash is kept so file names can be appended directly to the folder.
		files.setBaseFolder(dir.getRoot() + "/");
	}

	Model parse(String obj) throws Exception {
		return new ObjParser(files).parse("m", new BufferedReader(new StringReader(obj)), files, null);
	}

	void write(String name, String text) throws IOException {
		Files.write(new File(dir.getRoot(), name).toPath(), text.getBytes());
	}

	@Test
	public void facesWithAndWithoutTextureAndNormalIndices() throws Exception {
		// Indices in the text count from 1; the parsed faces count from 0.
		Model m = parse("# cube part\n\nv 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvt 0 0\nvt 1 1\nvn 0 0 1\n"
				+ "f 1 2 3\nf 1/1 2/2 3/1\nf 1//1 2//1 3//1\nf -4/1/1 2/2/1 3/1/1 4/2/1\n");
		assertEquals(4, m.vertices.size());
		assertEquals(1f, m.vertices.get(2)[1], 0);
		Model.Face[] f = m.groups.get(0).faces.toArray(new Model.Face[0]);
		assertEquals(4, f.length);
		assertArrayEquals(new int[] { 0, 1, 2 }, f[0].v);
		// -1 marks an index the face line left out, both for "f 1 2 3" and for the empty slot in
		// "1//1".
		assertArrayEquals(new int[] { -1, -1, -1 }, f[0].vt);
		assertArrayEquals(new int[] { 0, 1, 0 }, f[1].vt);
		assertArrayEquals(new int[] { -1, -1, -1 }, f[1].vn);
		assertArrayEquals(new int[] { -1, -1, -1 }, f[2].vt);
		assertArrayEquals(new int[] { 0, 0, 0 }, f[2].vn);
		// A negative index counts back from the vertices read so far: with four vertices, -4 is
		// the first one, stored as 0.
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, f[3].v);
	}

	@Test
	public void materialLibraryIsReadThroughTheFileUtil() throws Exception {
		write("m.mtl", "newmtl red\nKd 1 0 0\nmap_Kd none.png\nnewmtl blue\nKd 0 0 1\n");
		// The first usemtl comes before any g line, so it applies to the first group; "g back"
		// opens a second group, and the next usemtl applies to that one.
		Model m = parse("mtllib m.mtl\nv 0 0 0\nv 1 0 0\nv 1 1 0\nusemtl red\nf 1 2 3\ng back\nusemtl blue\nf 3 2 1\n");
		assertEquals(2, m.groups.size());
		Model.Material red = m.groups.get(0).material;
		assertArrayEquals(new float[] { 1, 0, 0 }, red.diffuse, 0);
		assertEquals("none.png", red.textureName);
		// The texture file is not in the folder, so only its name is kept and the bitmap stays
		// null.
		assertNull(red.texture);
		assertEquals("back", m.groups.get(1).name);
		assertEquals("blue", m.groups.get(1).material.name);
	}

	@Test
	public void malformedLineGivesItsNumber() throws Exception {
		String[] bad = { "v 0 0 0\nv 1 x 0\n", "v 0 0 0\nv 1 0 0\nf 1 2\n", "v 0 0 0\n\nf 1 2 4\n" };
		int[] line = { 2, 3, 3 };
		for (int i = 0; i < bad.length; i++) {
			try {
				parse(bad[i]);
				fail(bad[i]);
			} catch (ParseException e) {
				assertEquals(line[i], e.getLine());
			}
		}
		// A Kd before any newmtl has no material to apply to; the error names the .mtl file and
		// its own line, not a line of the OBJ text.
		write("k.mtl", "# no newmtl\nKd 1 0 0\n");
		try {
			parse("mtllib k.mtl\n");
			fail();
		} catch (ParseException e) {
			assertEquals(2, e.getLine());
			assertTrue(e.getMessage().startsWith("k.mtl:2"));
		}
	}

	@Test
	public void missingFileThrows() throws Exception {
		try {
			// getReaderFromName gives null for a missing file, and parse turns that null reader
			// into FileNotFoundException, as it does for a missing mtllib.
			new ObjParser(files).parse("gone.obj", files.getReaderFromName("gone.obj"), files, null);
			fail();
		} catch (FileNotFoundException expected) {
		}
		try {
			parse("mtllib gone.mtl\n");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}
}
