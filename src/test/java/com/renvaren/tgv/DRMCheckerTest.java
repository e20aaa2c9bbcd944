/*
 * Checks that the licence check, run with the test application as its context, ends in exactly one
 * refusal callback. Its reason is DRMCallback.NO_ERROR, with no valid-licence or no-check
 * callback.
 */
package com.renvaren.tgv;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DRMCheckerTest {
    @Test
    public void theLicenceCheckIsRefused() {
        final List<String> answers = new ArrayList<>();
        new DRMChecker(RuntimeEnvironment.getApplication()).doCheck(new DRMChecker.DRMCallback() {
            @Override public void validLicense() { answers.add("valid"); }
            @Override public void noValidLicense(int reason) { answers.add("refused " + reason); }
            @Override public void noCheckMade() { answers.add("no check"); }
        });
        // Each callback appends one entry, so a list with a single entry also shows that no other
        // callback fired.
        assertEquals(Arrays.asList("refused " + DRMChecker.DRMCallback.NO_ERROR), answers);
    }
}
