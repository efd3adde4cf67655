/*
 * Checks UserUtils' reads of the stored session record, the ID card status kept under the user id,
 * and what clearUserData resets, plus how missing fields and an unreadable record read back.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import platform.HykbPlatform;
import sdk.testing.SdkTestBase;
import util.common.DensityUtils;

/**
 * Job 17: the stored session's queries and its clearing.
 */
public class UserUtilsTest extends SdkTestBase {

    @Test
    public void storedSessionQueriesAndClearing() {
        storeSession("u_minor", "2", "tok_minor");
        // Status 2 stored with the user id as key makes isAlreadyVerified true.
        HykbPlatform.prefs(activity).edit().putInt("u_minor", 2).commit();
        assertEquals("u_minor", UserUtils.getUserId());
        assertEquals("2", UserUtils.getType());
        assertEquals("tok_minor", UserUtils.getUserExtra());
        assertEquals("nick_u_minor", UserUtils.getUserNick());
        assertEquals(2, UserUtils.getUserIdcardStatus());
        assertTrue(DensityUtils.isAlreadyVerified());

        UserUtils.clearUserData(activity);
        assertEquals("", UserUtils.getUserId());
        assertEquals("", UserUtils.getType());
        assertEquals(0, UserUtils.getUserIdcardStatus());
        assertFalse(DensityUtils.isAlreadyVerified());
    }

    @Test
    public void missingFieldsAreEmpty() {
        // The record's fields are split on bars, so "7||" gives id 7 and an empty type and extra.
        HykbPlatform.saveLoginToken(activity, HykbPlatform.encrypt("7||"));
        assertEquals("7", UserUtils.getUserId());
        assertEquals("", UserUtils.getType());
        assertEquals("", UserUtils.getUserExtra());
        // A value that is not an encrypted record reads back as an empty id and status 0.
        HykbPlatform.saveLoginToken(activity, "not a record");
        assertEquals("", UserUtils.getUserId());
        assertEquals(0, UserUtils.getUserIdcardStatus());
    }
}
