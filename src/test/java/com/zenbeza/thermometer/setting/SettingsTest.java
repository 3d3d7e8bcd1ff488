/*
 * Robolectric tests that drive the settings screens through their views and dialogs: unbinding the
 * paired device, the about screen, adding and editing people, and deleting people from the list.
 * Each test starts from TestSupport.resetSingletons and checks its results in the stores the
 * screens write to: Keeper for the bound address, UserInfoOperate for people, StorageUtil for
 * alert settings and KeepInfo for the current user. The editor, enterName and save helpers are the
 * one path into the add/edit screen. They open it, type a name through its dialog, and press save,
 * reporting any refusal dialog that appears.
 */
package com.zenbeza.thermometer.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbeza.hw.bleservice.util.Keeper;
import com.zenbeza.momoto.R;
import com.zenbeza.thermometer.TestSupport;
import com.zenbeza.thermometer.activity.SettingAbountAppActivity;
import com.zenbeza.thermometer.activity.SettingActivity;
import com.zenbeza.thermometer.activity.SettingPersonnelManageActivity;
import com.zenbeza.thermometer.activity.SettingPersonnelManageAddOrEditActivity;
import com.zenbeza.thermometer.database.entity.UserInfo;
import com.zenbeza.thermometer.database.op.UserInfoOperate;
import com.zenbeza.thermometer.keep.KeepInfo;
import com.zenbeza.thermometer.model.RemindModel;
import com.zenbeza.thermometer.util.StorageUtil;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, used as the Context for every store and for resolving expected
     * strings.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Throws a NullPointerException when the id is not in the activity's layout, and a
     * ClassCastException when the view is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void unbindingClearsTheBoundAddressAndTheRowThenOffersBinding() {
        // Binding before setup makes the screen show this address in the device row when it first
        // builds.
        Keeper.setBindDeviceMacAddress(app, "AA:BB:CC:DD:EE:03");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("AA:BB:CC:DD:EE:03", text(settings, R.id.tvMyDevicesRight));

        // While a device is bound, the row asks for confirmation; pressing ok in that dialog
        // unbinds, leaving an empty address rather than null.
        settings.findViewById(R.id.removeBind).performClick();
        TestSupport.clickInLatestDialog(R.id.ok);
        assertEquals("", Keeper.getBindDeviceMacAddress(app));
        assertEquals(app.getString(R.string.unbind), text(settings, R.id.tvMyDevicesRight));
        assertEquals(app.getString(R.string.device_bind),
                ((TextView) settings.findViewById(R.id.removeBind).findViewById(R.id.left_txt)).getText().toString());

        // Once unbound, the same row starts the scanner for Bluetooth instead of opening a dialog.
        settings.findViewById(R.id.removeBind).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("bluetooth", scan.getStringExtra("cameraOrBluetooth"));
    }

    @Test
    public void theAboutScreenShowsTheManifestVersion() throws Exception {
        SettingAbountAppActivity about = Robolectric.buildActivity(SettingAbountAppActivity.class).setup().get();
        // The name is read from the package manager rather than hard-coded, then pinned to 1.0 so
        // a manifest change is caught.
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals("Version " + versionName, text(about, R.id.tvVersion));
        assertEquals("1.0", versionName);
        about.findViewById(R.id.btnExit).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * A null user opens the screen in add mode with no "userinfo" extra; passing a user opens it
     * in edit mode for that record.
     */
    private SettingPersonnelManageAddOrEditActivity editor(UserInfo user) {
        Intent intent = new Intent(app, SettingPersonnelManageAddOrEditActivity.class);
        if (user != null) {
            intent.putExtra("userinfo", user);
        }
        return Robolectric.buildActivity(SettingPersonnelManageAddOrEditActivity.class, intent).setup().get();
    }

    /**
     * Assumes the click opens its dialog at once; otherwise getLatestDialog would return an older
     * dialog or null.
     */
    private static void enterName(SettingPersonnelManageAddOrEditActivity editor, String name) {
        editor.findViewById(R.id.relativeLayoutName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.findViewById(R.id.ok).performClick();
    }

    /** Saves and returns the refusal shown, or null when the person was saved. */
    private static String save(SettingPersonnelManageAddOrEditActivity editor) {
        // Taking the latest dialog first tells a new refusal apart from the name dialog that
        // enterName leaves as the latest one. If save shows nothing, shown equals before and the
        // result is null.
        Dialog before = ShadowDialog.getLatestDialog();
        editor.findViewById(R.id.right_tv).performClick();
        // Runs work posted to the main looper so any refusal dialog exists before it is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown == before || shown == null || !shown.isShowing()) {
            return null;
        }
        String refusal = ((TextView) shown.findViewById(R.id.content)).getText().toString();
        // Dismissed so the refusal does not stay open over the editor for later steps.
        shown.dismiss();
        return refusal;
    }

    @Test
    public void aNewPersonIsRefusedWithoutANameOrABirthdayOrWithAFutureOne() {
        SettingPersonnelManageAddOrEditActivity editor = editor(null);
        // The name is checked first: with neither a name nor a birthday, the name refusal is
        // shown.
        assertEquals(app.getString(R.string.my_name_text_null), save(editor));
        enterName(editor, "Zoe");
        assertEquals(app.getString(R.string.my_birth_date_text_null), save(editor));

        // A birthday of December 31 this year lies in the future on every day but December 31
        // itself, when the step is skipped. On 15 June 2030 it sets "2030/12/31".
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.MONTH) < Calendar.DECEMBER || today.get(Calendar.DATE) < 31) {
            ((TextView) editor.findViewById(R.id.tvBirthDate)).setText(today.get(Calendar.YEAR) + "/12/31");
            assertEquals(app.getString(R.string.my_birth_date_text_pass), save(editor));
        }
        // None of the refused saves stored a person, and the empty store lists as null.
        assertNull(UserInfoOperate.listUserInfoByDate(app));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void anAddedPersonGetsTheDefaultAlertsAndEditingTheCurrentUserRenamesIt() {
        SettingPersonnelManageAddOrEditActivity editor = editor(null);
        enterName(editor, "Zoe");
        // Accepting the date dialog as it opens fills in its default date, written as
        // year/month/day without leading zeros.
        editor.findViewById(R.id.relativeLayoutBirthDate).performClick();
        TestSupport.clickInLatestDialog(R.id.ok);
        String birthday = text(editor, R.id.tvBirthDate);
        assertTrue(birthday.matches("\\d{4}/\\d{1,2}/\\d{1,2}"));
        assertNull(save(editor));
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());

        UserInfo zoe = UserInfoOperate.listUserInfoByDate(app).get(0);
        assertEquals("Zoe", zoe.getUserName());
        assertEquals(birthday, zoe.getBirthday());
        // Defaults are stored per person under keys ending in the id: for id 1, "high_tem_alert_1"
        // holds 38.0 and "low_tem_alert_1" holds 36.1, compared exactly.
        assertEquals(38.0, ((RemindModel) StorageUtil.readSerialObject(app, "high_tem_alert_" + zoe.get_id())).getHighAlertValue(), 0);
        assertEquals(36.1, ((RemindModel) StorageUtil.readSerialObject(app, "low_tem_alert_" + zoe.get_id())).getLowAlertValue(), 0);

        // Making Zoe the current user is what lets the rename below also update the kept
        // current-user name.
        KeepInfo.setCurrentUserIdAndIconPath(app, zoe.get_id(), "", "Zoe");
        SettingPersonnelManageAddOrEditActivity edit = editor(zoe);
        assertEquals("Zoe", text(edit, R.id.tvMyName));
        enterName(edit, "Zoe Ann");
        assertNull(save(edit));
        assertEquals("Zoe Ann", KeepInfo.getCurrentUserName(app));
        assertEquals("Zoe Ann", UserInfoOperate.queryUserInfoById(app, zoe.get_id()).getUserName());
    }

    @Test
    public void aPictureFromTheGalleryBecomesThePersonsPicture() throws Exception {
        SettingPersonnelManageAddOrEditActivity editor = editor(null);
        editor.findViewById(R.id.myImgPic).performClick();
        // Choosing to select photos starts a pick for an image that expects a result.
        TestSupport.clickInLatestDialog(R.id.tv_select_photos);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The gallery's part: it writes the picked, cropped image where it is asked to.
        File out = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 150 by 150 PNG gives the output file content, which the non-zero length check below
        // depends on.
        Bitmap picked = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        FileOutputStream stream = new FileOutputStream(out);
        picked.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        // The result carries no data, so the editor must take the picture from the output path it
        // asked for.
        shadowOf(editor).receiveResult(pick, android.app.Activity.RESULT_OK, null);

        enterName(editor, "Kim");
        ((TextView) editor.findViewById(R.id.tvBirthDate)).setText("2010/5/6");
        assertNull(save(editor));
        UserInfo kim = UserInfoOperate.listUserInfoByDate(app).get(0);
        // The stored picture path is the output file's path.
        assertEquals(out.getPath(), kim.getImgUrl());
        assertTrue(out.length() > 0);

        // Backing out of the gallery keeps the picture.
        SettingPersonnelManageAddOrEditActivity edit = editor(kim);
        edit.findViewById(R.id.myImgPic).performClick();
        TestSupport.clickInLatestDialog(R.id.tv_select_photos);
        // Cancelling the second pick must leave the path saved earlier in place.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        assertNull(save(edit));
        assertEquals(out.getPath(), UserInfoOperate.queryUserInfoById(app, kim.get_id()).getImgUrl());
    }

    @Test
    public void aLongPressDeletesAPersonFromTheList() {
        // Ids are null so the store assigns them. Bob's later date string makes him row 0, since
        // the list and listUserInfoByDate show the newest first.
        UserInfoOperate.addUserInfo(app, new UserInfo(null, "20240101000000", "Ann", "2000/1/1", 1, ""));
        UserInfoOperate.addUserInfo(app, new UserInfo(null, "20250101000000", "Bob", "2001/1/1", 0, ""));
        SettingPersonnelManageActivity people = Robolectric.buildActivity(SettingPersonnelManageActivity.class).setup().get();
        ListView list = (ListView) people.findViewById(R.id.personManageListView);
        // Lays out the rows so getChildAt(0) returns a view.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());

        // Calls the long-press listener directly on row 0 (Bob); its confirmation dialog deletes
        // him on ok.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        TestSupport.clickInLatestDialog(R.id.ok);
        assertEquals(1, list.getAdapter().getCount());
        List<UserInfo> left = UserInfoOperate.listUserInfoByDate(app);
        assertEquals(1, left.size());
        assertEquals("Ann", left.get(0).getUserName());
        assertNotNull(left.get(0).get_id());

        // A person added after a delete gets a new id; once nobody is left the list is empty.
        UserInfo cal = new UserInfo(null, "20260101000000", "Cal", "2002/1/1", 0, "");
        UserInfoOperate.addUserInfo(app, cal);
        // Ids are not reused after a delete: if Ann has 1 and Bob had 2, Cal gets at least 3,
        // which is more than 1 + 1.
        assertTrue(cal.get_id() > left.get(0).get_id() + 1);
        // A new screen, since the open one would not list Cal.
        people = Robolectric.buildActivity(SettingPersonnelManageActivity.class).setup().get();
        list = (ListView) people.findViewById(R.id.personManageListView);
        // Rows are laid out again each round because the delete changes them.
        for (int i = 0; i < 2; i++) {
            shadowOf(list).populateItems();
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            TestSupport.clickInLatestDialog(R.id.ok);
        }
        // A fresh screen shows the store itself is empty, not just the old adapter.
        people = Robolectric.buildActivity(SettingPersonnelManageActivity.class).setup().get();
        assertEquals(0, ((ListView) people.findViewById(R.id.personManageListView)).getAdapter().getCount());
    }
}
