/*
 * Checks SessionManager's preference-backed login, staged system flags, cookie map and saved
 * bitmap names, plus the Facebook logout path. Fresh SessionManager instances over the same
 * application read the same stored data, which the tests use to prove values were written.
 */
package edu.daltalia.andar.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.Session;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
	SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

	@Test
	public void loginUserCookiesFlagsAndLogout() {
		UserFacebook user = new UserFacebook();
		user.setId("42");
		user.setUserName("Ann");
		session.createLoginSession(user);
		assertTrue(session.isLoggedIn());
		// A fresh instance reads the user back, so it was stored and not only held in memory.
		assertEquals("Ann", new SessionManager(RuntimeEnvironment.getApplication()).getUserDetail().getUserName());

		// System flags are staged; the next commit through the same editor stores them.
		session.createSystemState(Collections.singletonMap("FB", true));
		// Still false: the flag is only staged until saveCookie commits.
		assertFalse(session.isFacebookLoggedId());
		Map<String, String> cookies = new HashMap<String, String>();
		cookies.put("sid", "abc");
		session.saveCookie(cookies);
		assertTrue(session.isFacebookLoggedId());
		assertEquals(cookies, session.loadCookie());

		session.logoutUser();
		assertFalse(session.isLoggedIn());
		assertTrue(session.loadCookie().isEmpty());
		assertNull(session.getUserDetail());
	}

	@Test
	public void cookiesStopAtTheFirstValueThatIsNoString() {
		// The stored map has a number between two strings; loading stops there, dropping "b" as
		// well as "n".
		session.pref.edit().putString("My_map", "{\"a\":\"1\",\"n\":2,\"b\":\"3\"}").commit();
		assertEquals(Collections.singletonMap("a", "1"), session.loadCookie());
	}

	@Test
	public void bitmapNamesMergeWithoutRepeats() {
		// With nothing saved, one default entry comes back.
		assertArrayEquals(new String[] { "abd" }, session.getBitmapName());
		session.saveBitmapName(Arrays.asList("cat", "dog"));
		// The second save merges with the first: dog is kept once and the first-seen order holds.
		session.saveBitmapName(Arrays.asList("dog", "sun"));
		assertArrayEquals(new String[] { "cat", "dog", "sun" },
				new SessionManager(RuntimeEnvironment.getApplication()).getBitmapName());
	}

	@Test
	public void facebookLogoutClearsLocalData() {
		session.createLoginSession(new UserFacebook());
		Session open = new Session(RuntimeEnvironment.getApplication());
		Session.setActiveSession(open);
		session.callFacebookLogout(RuntimeEnvironment.getApplication());
		// An open active session is closed, and the local login is cleared too.
		assertTrue(open.isClosed());
		assertFalse(session.isLoggedIn());

		Session.setActiveSession(null);
		session.callFacebookLogout(RuntimeEnvironment.getApplication());
		// With no active session, logout still leaves a closed active session and a signed-out
		// state.
		assertTrue(Session.getActiveSession().isClosed());
		assertFalse(session.isLoggedIn());
	}
}
