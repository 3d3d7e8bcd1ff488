/*
 * Calls the record and user query helpers directly against the app database. setUp resets the
 * singletons before each test, so each test starts from empty tables. The tests pin down range
 * bounds, sort order, filtering by user, the value filter of the newest-reading lookup, the shape
 * of the month rows, and that adding a user writes its generated key back into the object passed
 * in.
 */
package com.zenbeza.thermometer.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zenbeza.thermometer.TestSupport;
import com.zenbeza.thermometer.database.entity.Record;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.RecordOperate;
import com.zenbeza.thermometer.database.op.UserInfoOperate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OperateQueriesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    private void add(long time, double value, long userId) {
        RecordOperate.addRecord(context, new Record(null, time, value, userId));
    }

    @Test
    public void timeRangeIsInclusiveNewestFirstAndPerUser() {
        // An empty result comes back as null, not as an empty list; the same holds for a user with
        // no records below.
        assertNull(RecordOperate.listRecordByDate(context, 0L, Long.MAX_VALUE, 1L));
        add(1000, 36.5, 1);
        add(2000, 36.7, 1);
        add(3000, 36.9, 1);
        add(4000, 37.1, 1);
        add(2500, 38.0, 2);

        // Both ends of the range are inclusive, so 2000 and 3000 come back newest first, and user
        // 2's record at 2500 is left out.
        List<Record> list = RecordOperate.listRecordByDate(context, 2000L, 3000L, 1L);
        assertEquals(2, list.size());
        assertEquals(3000L, list.get(0).getAddTime());
        assertEquals(2000L, list.get(1).getAddTime());

        List<Record> all = RecordOperate.listAllRecordByDescTime(context, 1L);
        assertEquals(4, all.size());
        assertEquals(4000L, all.get(0).getAddTime());
        assertNull(RecordOperate.listAllRecordByDescTime(context, 3L));
    }

    @Test
    public void theMonthQueryGivesTimeAndValueOfOneUsersRecordsInTheRange() {
        long nine = 1715245200000L; // 2024-05-09 09:00 UTC
        add(nine, 36.5, 1);
        // A user 2 record sits between the two user 1 readings and must not appear among the rows.
        add(nine + 1800000, 38.0, 2);
        add(nine + 3600000, 37.2, 1);
        add(nine + 86400000, 36.9, 1);

        // The end time equals the second reading's time, so that reading is included, while the
        // next day's record is not. Each row holds the time as a Long and the value as a Float.
        List<Object[]> rows = RecordOperate.listRecordByDateGroupByDay(context, nine, nine + 3600000, 1L);
        assertEquals(2, rows.size());
        assertEquals(nine, rows.get(0)[0]);
        assertEquals(36.5f, rows.get(0)[1]);
        assertEquals(nine + 3600000, rows.get(1)[0]);
        assertEquals(37.2f, rows.get(1)[1]);
    }

    @Test
    public void newestReadingKeepsOnlyValuesStrictlyBetween34And40() {
        add(1000, 36.2, 1);
        add(2000, 40.0, 1);
        add(3000, 34.0, 1);
        // Over 0–5000 the newer readings, 40.0 and 34.0, sit on the bounds and are skipped, so
        // 36.2 is returned; from 1500 on, no reading qualifies.
        assertEquals(36.2, RecordOperate.getRecordByDate(context, 0L, 5000L, 1L).getTemValue(), 0.0);
        assertNull(RecordOperate.getRecordByDate(context, 1500L, 5000L, 1L));
    }

    @Test
    public void usersAreListedNewestFirstAndFoundByTheirWrittenBackKey() {
        assertNull(UserInfoOperate.listUserInfoByDate(context));
        UserInfo older = new UserInfo(null, "20240101120000", "Ann", "2000/01/01", 1, "");
        UserInfo newer = new UserInfo(null, "20250101120000", "Bob", "2001/02/03", 0, "");
        UserInfoOperate.addUserInfo(context, older);
        UserInfoOperate.addUserInfo(context, newer);
        // addUserInfo sets the generated id on the object passed in, and the later lookup and
        // delete rely on it.
        assertNotNull(newer.get_id());

        List<UserInfo> users = UserInfoOperate.listUserInfoByDate(context);
        // The user added second, which has the later stamp, is listed first.
        assertEquals("Bob", users.get(0).getUserName());
        assertEquals("Ann", users.get(1).getUserName());
        assertEquals("Ann", UserInfoOperate.queryUserInfoById(context, older.get_id()).getUserName());

        UserInfoOperate.delUserInfoByUserId(context, older);
        assertNull(UserInfoOperate.queryUserInfoById(context, older.get_id()));
    }
}
