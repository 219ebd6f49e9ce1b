package com.soldedor.tempadmin.bonndealerapp;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        new SessionMgmt(RuntimeEnvironment.getApplication()).createLoginSession("101", "Sharma", "Self", "");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("B2 - Sharma", a.getTitle().toString());
    }
}
