/*
 * Checks that the packages from MainApplication's host yield a native module named UXinGetInfo,
 * and that this module is a UIManagerModule.
 */
package com.valrivel;

import com.valrivel.module.UIManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void reactNativeHostPackagesCreateTheUXinGetInfoModule() throws Exception {
        assertTrue(new ReactTestSupport().module("UXinGetInfo") instanceof UIManagerModule);
    }
}
