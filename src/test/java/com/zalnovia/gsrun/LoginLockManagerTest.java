package com.zalnovia.gsrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnovia.realdb.JRDBSet;
import org.junit.Test;

/**
 * Login lockout as LoginDlg drives it (project config/login.config): each wrong password takes an
 * attempt, none left locks the login, a right password gives the allowed attempts back.
 */
public class LoginLockManagerTest {

    @Test
    public void wrongPasswordsLockAndARightOneResets() {
        JRDBSet.getInstance(); // the project of GS_HOME, as every program's start sets it
        LoginLockManager lock = LoginLockManager.getInstance();
        assertTrue(lock.isLockEnabled()); // the sample turns the lockout on (config/login.config)
        // Start from 2 attempts whatever count the project had stored.
        lock.setRemainingCount(2);
        assertFalse(lock.isLocked());

        lock.consumeAttempt();
        lock.consumeAttempt();
        assertTrue(lock.isLocked());
        // An attempt past zero keeps the count at 0; it never goes negative.
        lock.consumeAttempt();
        assertEquals(0, lock.getRemainingCount());

        lock.resetCount();
        // A reset restores the configured allowed count, not the 2 set above.
        assertEquals(lock.getAllowedCount(), lock.getRemainingCount());
        assertFalse(lock.isLocked());
    }
}
