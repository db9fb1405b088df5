/*
 * Tests StorageFileTable on a real SchemaHelper database, using models that carry only a category
 * and a folder name.
 */
package edu.daltalia.andar.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import edu.daltalia.andar.models.Model3DPhoto;
import edu.daltalia.andar.models.Singleton;


import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageFileTableTest {
	Context context = RuntimeEnvironment.getApplication();
	SchemaHelper sHelper = new SchemaHelper(context);

	void insert(String category, String... folders) {
		for (String folder : folders) {
			Model3DPhoto m = new Model3DPhoto();
			m.setCategory(category);
			m.setFolderName(folder);
			StorageFileTable.insertModel(m, sHelper, context);
		}
	}

	/**
	 * Folder names in the order getModelByCategory returns them.
	 */
	List<String> folders(String category) {
		List<String> folders = new ArrayList<String>();
		for (Model3DPhoto m : StorageFileTable.getModelByCategory(sHelper, category, context))
			folders.add(m.getFolderName());
		return folders;
	}

	/** ImagePagerAdapter pages the asset folders (Cat, Dog) first, so the models must follow. */
	@Test
	public void modelsFollowAssetFoldersThenStoredOnes() {
		insert("Animal", "Zebra", "Dog");
		insert("Music", "Star");
		insert("Animal", "Cat", "Dog");
		// Dog is stored twice yet listed once, and Cat, stored last, comes first together with
		// Dog, ahead of Zebra.
		assertEquals(Arrays.asList("Cat", "Dog", "Zebra"), folders("Animal"));
		// Animal, inserted in two calls, is one category.
		assertEquals(Arrays.asList("Animal", "Music"),
				StorageFileTable.getAllCategory(sHelper, context));
	}

	@Test
	public void deleteRemovesRowAndFolder() throws Exception {
		// The file sits in a subfolder, so the delete must remove a non-empty tree.
		File dir = new File(Singleton.ROOT_PATH + "models/Animal/Zebra/tex");
		dir.mkdirs();
		new File(dir, "z.jpg").createNewFile();
		insert("Animal", "Zebra", "Cat");
		// The same folder name under another category shows the delete is keyed by both.
		insert("Music", "Zebra");
		// Index 1 is Zebra, since Cat is listed first.
		Model3DPhoto zebra = StorageFileTable.getModelByCategory(sHelper, "Animal", context).get(1);
		StorageFileTable.deleteModel(zebra, sHelper, context);
		assertFalse(new File(Singleton.ROOT_PATH + "models/Animal/Zebra").exists());
		// Only the model's folder goes; the category folder stays.
		assertTrue(new File(Singleton.ROOT_PATH + "models/Animal").isDirectory());
		assertEquals(Arrays.asList("Cat"), folders("Animal"));
		assertEquals(Arrays.asList("Zebra"), folders("Music"));
	}
}
