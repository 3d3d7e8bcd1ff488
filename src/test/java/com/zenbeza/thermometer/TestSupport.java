package com.zenbeza.thermometer;

import com.zenbeza.thermometer.database.op.ThermometerDBManager;

import java.lang.reflect.Field;

/** Test-only helpers: the app keeps process-wide singletons that each test starts afresh. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Drops the shared database manager so the next call opens this test's database. */
    public static void resetSingletons() throws Exception {
        setStatic(ThermometerDBManager.class, "mInstance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
