/*
 * Drives MainActivity under Robolectric by clicking its views, then checks the displays, toasts,
 * dialogs, started intents and saved preferences. Every test starts with launch or launchWith, and
 * launchWith seeds a preference before the activity is created. Each press, menu choice or dialog
 * press then idles the main looper, so delayed work posted by the activity and by BillingHelper
 * runs before the next assertion. Values written on pause are read back by restart, which destroys
 * the activity and launches a new one. BillingHelper's paid state is static, so unpay resets it
 * after every test.
 */
package com.braretro.programmerscalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.braretro.programmerscalculator.a.BillingHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so tests can pause, resume or destroy the activity; both fields are replaced on every
     * launch.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * BillingHelper keeps paid and owned in static fields that outlive a test. setPaid(false)
     * clears both, so a purchase in one test can't make a later launch look upgraded.
     */
    @After
    public void unpay() {
        BillingHelper.setPaid(false);
    }

    private void launch() {
        // setup() takes the activity through create, start, resume and visible. settle then lets
        // BillingHelper's 200 ms setup and inventory answers arrive.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    private void launchWith(String key, int value) {
        // commit() writes at once, so the value is in place when the new activity starts.
        preferences().edit().putInt(key, value).commit();
        launch();
    }

    private void restart() {
        // Going through pause and stop lets the activity write its state, which the new instance
        // must restore; the settings and state tests rely on this.
        controller.pause().stop().destroy();
        launch();
    }

    private SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SavedPreferences", Context.MODE_PRIVATE);
    }

    // Runs what is due within a second, the billing stand-in's answers among it
    private void settle() {
        // The main looper is paused in these tests, so posted work waits until the looper is
        // idled. One second covers BillingHelper's 200 ms delays; a shorter idle would leave its
        // answers pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void press(int... ids) {
        for (int id : ids) {
            // Clicks run their listeners at once; delayed work waits for the single settle after
            // the last id.
            activity.findViewById(id).performClick();
        }
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Menu menu() {
        // The menu is read from the toolbar, so items the activity removed, such as menuAds after
        // an upgrade, come back as null.
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu();
    }

    private void chooseMenu(int id) {
        // performIdentifierAction returns false when no item with that id exists or acts, so a
        // missing menu entry fails here instead of doing nothing.
        assertTrue(menu().performIdentifierAction(id, 0));
        settle();
    }

    private Dialog dialog() {
        // Returns the last dialog shown even after it is dismissed, which lets tests assert that
        // it is no longer showing.
        return ShadowDialog.getLatestDialog();
    }

    private String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    private void pressInDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    private void copyToClipboard(String value) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("test", value));
    }

    private void paste() {
        // A long press on the main display is the activity's paste gesture.
        activity.findViewById(R.id.textMain).performLongClick();
    }

    @Test
    public void launchShowsCalculatorBannerAndMenu() {
        launch();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioDecimal)).isChecked());
        assertEquals("0", text(R.id.textMain));
        assertEquals("0", text(R.id.textBinary));
        assertEquals("0", text(R.id.textHexaDecimal));
        assertTrue(activity.findViewById(R.id.button9).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonMemoryRecall).isEnabled());
        assertEquals("Ad", text(R.id.adView));
        assertNotNull(menu().findItem(R.id.menuAds));
        assertNotNull(menu().findItem(R.id.menuAbout));
    }

    @Test
    public void digitsOfTheBaseAreConvertedLive() {
        launch();
        assertFalse(activity.findViewById(R.id.buttonA).isEnabled());
        // 1234 is 0x4D2, octal 2322 and binary 10011010010. The displays group digits counted from
        // the right: threes for decimal and octal, fours for binary and hex.
        press(R.id.button1, R.id.button2, R.id.button3, R.id.button4);
        assertEquals("1 234", text(R.id.textMain));
        assertEquals("100 1101 0010", text(R.id.textBinary));
        assertEquals("1 234", text(R.id.textDecimal));
        assertEquals("4D2", text(R.id.textHexaDecimal));
        assertEquals("2 322", text(R.id.textOctal));
    }

    @Test
    public void digitLimitsFollowTheDataSize() {
        launchWith("CurrentSize", 21); // BYTE
        // In BYTE, decimal entry stays within -128..127. After 12, the 8 would make 128 and is
        // refused; after 127, the 1 is refused too.
        press(R.id.button1, R.id.button2, R.id.button8);
        assertEquals("12", text(R.id.textMain));
        press(R.id.button7, R.id.button1);
        assertEquals("127", text(R.id.textMain));

        // In hex the limit is two digits, so the third F is refused, and FF reads back as -1.
        press(R.id.buttonClear, R.id.radioHexaDecimal, R.id.buttonF, R.id.buttonF, R.id.buttonF);
        assertEquals("FF", text(R.id.textMain));
        assertEquals("-1", text(R.id.textDecimal));
    }

    @Test
    public void arithmeticChainsAndEquals() {
        launch();
        // An operator pressed after a full expression evaluates it first: 5 + 3 becomes 8 before
        // the * is shown.
        press(R.id.button5, R.id.buttonAdd, R.id.button3, R.id.buttonMultiply);
        assertEquals("8 *", text(R.id.textMain));
        press(R.id.button2, R.id.buttonEqualTo);
        assertEquals("16", text(R.id.textMain));
        // 16 MOD 5 is 1. Then 1 - 3 gives -2 before the division, and -2 / 2 is -1.
        press(R.id.buttonMOD, R.id.button5, R.id.buttonEqualTo);
        assertEquals("1", text(R.id.textMain));
        press(R.id.buttonSubtract, R.id.button3, R.id.buttonDivide, R.id.button2, R.id.buttonEqualTo);
        assertEquals("-1", text(R.id.textMain));
    }

    @Test
    public void divisionByZeroAndResultPastTheSizeAreReported() {
        launch();
        // A zero divisor shows a toast and leaves the expression as typed instead of replacing it;
        // MOD by zero raises the second toast.
        press(R.id.button7, R.id.buttonDivide, R.id.button0, R.id.buttonEqualTo);
        assertEquals("Cannot divide by zero", ShadowToast.getTextOfLatestToast());
        assertEquals("7 / 0", text(R.id.textMain));
        press(R.id.buttonClear, R.id.button7, R.id.buttonMOD, R.id.button0, R.id.buttonEqualTo);
        assertEquals(2, ShadowToast.shownToastCount());

        launchWith("CurrentSize", 21); // BYTE
        // 100 + 100 is 200, past BYTE's 127. The result is still shown, with a toast naming the
        // size.
        press(R.id.button1, R.id.button0, R.id.button0, R.id.buttonAdd, R.id.button1, R.id.button0, R.id.button0,
                R.id.buttonEqualTo);
        assertTrue(ShadowToast.showedToast("The result is too large for BYTE"));
        assertEquals("200", text(R.id.textMain));
    }

    @Test
    public void bitwiseOperatorsInBinary() {
        launch();
        // 1100 AND 1010 is 1000.
        press(R.id.radioBinary, R.id.button1, R.id.button1, R.id.button0, R.id.button0, R.id.buttonAND,
                R.id.button1, R.id.button0, R.id.button1, R.id.button0, R.id.buttonEqualTo);
        assertEquals("1000", text(R.id.textMain));
        // 1000 OR 1 is 1001, which the XOR evaluates first; 1001 XOR 11 then gives 1010.
        press(R.id.buttonOR, R.id.button1, R.id.buttonXOR, R.id.button1, R.id.button1, R.id.buttonEqualTo);
        assertEquals("1010", text(R.id.textMain));
        // LS 10 shifts 1010 left by 2 to 101000 (40), and RS 1 halves that to 10100 (20).
        press(R.id.buttonLS, R.id.button1, R.id.button0, R.id.buttonRS, R.id.button1, R.id.buttonEqualTo);
        assertEquals("1 0100", text(R.id.textMain));
        assertEquals("20", text(R.id.textDecimal));

        launchWith("CurrentSize", 21); // BYTE
        // NOT 101 is -6. In BYTE its pattern is 11111010, and the decimal display reads it back as
        // -6.
        press(R.id.radioBinary, R.id.buttonNOT, R.id.button1, R.id.button0, R.id.button1, R.id.buttonEqualTo);
        assertEquals("1111 1010", text(R.id.textMain));
        assertEquals("-6", text(R.id.textDecimal));
        // 1000000 * 100 is 64 * 4 = 256, past BYTE; the test expects NOT of that oversized result
        // to show as eight set bits.
        press(R.id.buttonClear, R.id.button1, R.id.button0, R.id.button0, R.id.button0, R.id.button0, R.id.button0, R.id.button0,
                R.id.buttonMultiply, R.id.button1, R.id.button0, R.id.button0, R.id.buttonEqualTo, R.id.buttonNOT, R.id.buttonEqualTo);
        assertEquals("1111 1111", text(R.id.textMain));
    }

    // The conversion rules: the sign is read at the data size, a result past the size keeps its
    // value, leading zeros are taken
    @Test
    public void conversionsReadTheSignAtTheDataSize() {
        launchWith("CurrentSize", 21); // BYTE
        // NOT 5 is -6. toPattern masks it to 250, which is 11111010 in binary and 372 in octal.
        press(R.id.button5, R.id.buttonNOT, R.id.buttonEqualTo);
        assertEquals("-6", text(R.id.textMain));
        assertEquals("1111 1010", text(R.id.textBinary));
        assertEquals("372", text(R.id.textOctal));

        // 7F + 1 is 0x80. As a BYTE pattern its top bit is set, so toDecimal reads it as 128 - 256
        // = -128.
        press(R.id.buttonClear, R.id.radioHexaDecimal, R.id.button7, R.id.buttonF, R.id.buttonAdd, R.id.button1,
                R.id.buttonEqualTo);
        assertEquals("80", text(R.id.textMain));
        assertEquals("-128", text(R.id.textDecimal));

        // In QWORD, toPattern and toDecimal skip the masking. -1 is already the 64-bit all-ones
        // pattern, which is 16 hex Fs or 22 octal digits, and it reads back as -1.
        launchWith("CurrentSize", 24); // QWORD
        press(R.id.buttonSubtract, R.id.button1, R.id.buttonEqualTo);
        assertEquals("-1", text(R.id.textMain));
        assertEquals("FFFF FFFF FFFF FFFF", text(R.id.textHexaDecimal));
        assertEquals("1 777 777 777 777 777 777 777", text(R.id.textOctal));
        press(R.id.radioHexaDecimal);
        assertEquals("FFFF FFFF FFFF FFFF", text(R.id.textMain));
        assertEquals("-1", text(R.id.textDecimal));
    }

    @Test
    public void resultPastTheSizeKeepsItsValueAndLeadingZerosAreTaken() {
        launchWith("CurrentSize", 21); // BYTE
        // 7F * 7F is 127 * 127 = 16129 = 0x3F01. The toast reports the overflow and the value is
        // kept; since 16129 >>> 8 is not 0, the decimal display stays positive.
        press(R.id.radioHexaDecimal, R.id.button7, R.id.buttonF, R.id.buttonMultiply, R.id.button7, R.id.buttonF,
                R.id.buttonEqualTo);
        assertTrue(ShadowToast.showedToast("The result is too large for BYTE"));
        assertEquals("3F01", text(R.id.textMain));
        assertEquals("16 129", text(R.id.textDecimal));

        // 1F AND 3 is 3. Switching to octal keeps it as 3, and 3 OR octal 70 (56) is 59, which is
        // octal 73.
        press(R.id.buttonClear, R.id.button1, R.id.buttonF, R.id.buttonAND, R.id.button3, R.id.buttonEqualTo);
        assertEquals("3", text(R.id.textMain));
        press(R.id.radioOctal, R.id.buttonOR, R.id.button7, R.id.button0, R.id.buttonEqualTo);
        assertEquals("73", text(R.id.textMain));
    }

    @Test
    public void switchingBaseConvertsTheOperands() {
        launch();
        // Switching base rewrites both operands and enables only the digits of the new base. 255 +
        // 10 becomes FF + A, then 1111 1111 + 1010, then 377 + 12; the sum, 265, is octal 411.
        press(R.id.button2, R.id.button5, R.id.button5, R.id.buttonAdd, R.id.button1, R.id.button0);
        press(R.id.radioHexaDecimal);
        assertEquals("FF + A", text(R.id.textMain));
        assertTrue(activity.findViewById(R.id.buttonA).isEnabled());
        press(R.id.radioBinary);
        assertEquals("1111 1111 + 1010", text(R.id.textMain));
        assertFalse(activity.findViewById(R.id.button2).isEnabled());
        press(R.id.radioOctal);
        assertEquals("377 + 12", text(R.id.textMain));
        assertFalse(activity.findViewById(R.id.button8).isEnabled());
        press(R.id.buttonEqualTo);
        assertEquals("411", text(R.id.textMain));
        assertEquals("265", text(R.id.textDecimal));
    }

    @Test
    public void clearAndBack() {
        launch();
        // Back removes one step of entry at a time: first the 3, later the 4, then the operator
        // with its space. The side displays follow the remaining 12.
        press(R.id.button1, R.id.button2, R.id.button3, R.id.buttonBack);
        assertEquals("12", text(R.id.textMain));
        press(R.id.buttonAdd, R.id.button4, R.id.buttonBack);
        assertEquals("12 +", text(R.id.textMain));
        press(R.id.buttonBack);
        assertEquals("12", text(R.id.textMain));
        assertEquals("1100", text(R.id.textBinary));
        press(R.id.buttonClear);
        assertEquals("0", text(R.id.textMain));
        assertEquals("0", text(R.id.textBinary));
    }

    @Test
    public void memoryStoresRecallsAcrossBasesAndClears() {
        launch();
        // Memory save keeps the whole expression, and recall converts it to the current base: 10 +
        // 5 comes back as 1010 + 101 in binary.
        press(R.id.button1, R.id.button0, R.id.buttonAdd, R.id.button5, R.id.buttonMemorySave);
        assertTrue(activity.findViewById(R.id.buttonMemoryRecall).isEnabled());
        assertTrue(activity.findViewById(R.id.buttonMemoryClear).isEnabled());
        press(R.id.buttonClear, R.id.radioBinary, R.id.buttonMemoryRecall);
        assertEquals("1010 + 101", text(R.id.textMain));
        press(R.id.buttonEqualTo);
        assertEquals("1111", text(R.id.textMain));
        // Clearing memory disables both memory buttons again.
        press(R.id.buttonMemoryClear);
        assertFalse(activity.findViewById(R.id.buttonMemoryRecall).isEnabled());
        assertFalse(activity.findViewById(R.id.buttonMemoryClear).isEnabled());
    }

    @Test
    public void tappingADisplayCopiesItsValue() {
        launch();
        // Tapping a side display opens a dialog titled with its base, and the message starts with
        // the value. OK copies the value to the clipboard without the display's spacing.
        press(R.id.button4, R.id.button2, R.id.textHexaDecimal);
        assertEquals("HexaDecimal", dialogText(R.id.textDialogTitle));
        assertTrue(dialogText(R.id.textDialogMessage).startsWith("2A\n\n"));
        pressInDialog(R.id.buttonDialogOK);
        assertFalse(dialog().isShowing());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(R.id.textMain);
        assertEquals("Result", dialogText(R.id.textDialogTitle));
        pressInDialog(R.id.buttonDialogCancel);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void pasteDetectsTheBaseAndConverts() {
        launch();
        // A 0x prefix marks hex: 0x1F is 31 in decimal, and a toast reports the conversion.
        copyToClipboard("0x1F");
        paste();
        assertEquals("31", text(R.id.textMain));
        assertEquals("01F was converted to 31 before pasting", ShadowToast.getTextOfLatestToast());
        press(R.id.buttonAdd);
        // A signed decimal pastes as an operand with its sign kept: 31 + -12 evaluates to 19.
        copyToClipboard("-12");
        paste();
        assertEquals("31 + -12", text(R.id.textMain));
        press(R.id.buttonEqualTo);
        assertEquals("19", text(R.id.textMain));
        press(R.id.buttonClear);
        // Lower-case hex letters are detected as hex as well: ff is 255.
        copyToClipboard("ff");
        paste();
        assertEquals("255", text(R.id.textMain));
    }

    @Test
    public void pasteRefusesInvalidNumbersAndNumbersPastTheSize() {
        launchWith("CurrentSize", 21); // BYTE
        // -A5, a sign with hex letters, and 1-2 are both refused as invalid, each with a toast.
        copyToClipboard("-A5");
        paste();
        assertEquals("The number you're trying to paste is invalid!", ShadowToast.getTextOfLatestToast());
        copyToClipboard("1-2");
        paste();
        assertEquals(2, ShadowToast.shownToastCount());
        // 300 and -129 lie outside BYTE's -128..127, so both are refused and the display keeps 0.
        copyToClipboard("300");
        paste();
        assertEquals("This number cannot be pasted because it doesn't fit in : BYTE", ShadowToast.getTextOfLatestToast());
        copyToClipboard("-129");
        paste();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("0", text(R.id.textMain));

        press(R.id.radioBinary);
        // Pasted values are converted to the current base at the data size: -1 becomes BYTE's 1111
        // 1111, and FF is taken as hex and shown in octal as 377.
        copyToClipboard("-1");
        paste();
        assertEquals("1111 1111", text(R.id.textMain));
        press(R.id.buttonClear, R.id.radioOctal);
        copyToClipboard("FF");
        paste();
        assertEquals("377", text(R.id.textMain));
    }

    @Test
    public void settingsSaveThemeSizeAndWarning() {
        launch();
        press(R.id.button5);
        chooseMenu(R.id.menuSettings);
        assertEquals("Settings", dialogText(R.id.textDialogTitle));
        ((Spinner) dialog().findViewById(R.id.spinnerTheme)).setSelection(0); // Light
        ((Spinner) dialog().findViewById(R.id.spinnerSize)).setSelection(0); // BYTE
        ((CheckBox) dialog().findViewById(R.id.checkboxShowWarning)).setChecked(false);
        settle();
        // OK after choosing Light, BYTE and no warning clears the display and saves the warning
        // flag at once. The activity then starts itself again, and the theme and size are read
        // here after pause.
        pressInDialog(R.id.buttonDialogOK);

        assertEquals("0", text(R.id.textMain));
        assertFalse(preferences().getBoolean("ShowWarning", true));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        controller.pause();
        assertEquals(11, preferences().getInt("ApplicationTheme", 0));
        assertEquals(21, preferences().getInt("CurrentSize", 0));

        restart();
        // The relaunch applies the light theme and the BYTE limit, so the 8 after 12 is refused.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        press(R.id.button1, R.id.button2, R.id.button8);
        assertEquals("12", text(R.id.textMain));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void truncatedDisplayWarnsOnceWhileTheSettingIsOn() {
        launch();
        // 0 - 1 is -1, whose binary pattern is too long for the display, so one warning toast
        // shows.
        press(R.id.buttonSubtract, R.id.button1, R.id.buttonEqualTo);
        assertEquals("Binary number is cut short on the display", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        press(R.id.button2);
        // A digit typed after a result appends to it, so -1 becomes -12, and the warning is not
        // shown again.
        assertEquals("-12", text(R.id.textMain));
        assertEquals(1, ShadowToast.shownToastCount());

        preferences().edit().putBoolean("ShowWarning", false).commit();
        // With ShowWarning off, the same cut-short result raises no toast.
        press(R.id.buttonClear, R.id.buttonSubtract, R.id.button1, R.id.buttonEqualTo);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void stateSurvivesPauseAndRestart() {
        launchWith("CurrentSize", 22); // WORD
        // In WORD and hex, A is saved to memory, then A + 5 is typed.
        press(R.id.radioHexaDecimal, R.id.buttonA, R.id.buttonMemorySave, R.id.buttonAdd, R.id.button5);
        controller.pause().resume();
        assertEquals("A + 5", text(R.id.textMain));

        // After a full restart, the base, the enabled digits, the expression, the side displays
        // and the memory all come back. AFFF shows that WORD's 16 bits are still in force.
        restart();
        assertTrue(((RadioButton) activity.findViewById(R.id.radioHexaDecimal)).isChecked());
        assertTrue(activity.findViewById(R.id.buttonA).isEnabled());
        assertEquals("A + 5", text(R.id.textMain));
        assertEquals("101", text(R.id.textBinary));
        assertTrue(activity.findViewById(R.id.buttonMemoryRecall).isEnabled());
        press(R.id.buttonEqualTo);
        assertEquals("F", text(R.id.textMain));
        press(R.id.buttonMemoryRecall);
        assertEquals("A", text(R.id.textMain));
        press(R.id.buttonF, R.id.buttonF, R.id.buttonF, R.id.buttonF);
        assertEquals("AFFF", text(R.id.textMain));
        assertEquals(12, preferences().getInt("ApplicationTheme", 0));
        assertEquals(5, preferences().getInt("version", 0));
    }

    @Test
    public void removeAdsFailsWhileUnpaid() {
        launch();
        chooseMenu(R.id.menuAds);
        assertEquals("Remove Ads", dialogText(R.id.textDialogTitle));
        assertEquals("Upgrade", dialogText(R.id.buttonDialogOK));
        // Without setPaid, BillingHelper declines the purchase; the failure toast shows and the
        // saved version stays 5.
        pressInDialog(R.id.buttonDialogOK);
        assertEquals("Purchase failed: Please try again", ShadowToast.getTextOfLatestToast());
        controller.pause();
        assertEquals(5, preferences().getInt("version", 0));
    }

    @Test
    public void removeAdsUpgradesWhenPaid() {
        launch();
        // After setPaid(true), the purchase succeeds and records the item, so version 4 is saved.
        // A second Remove Ads choice only reports the earlier upgrade.
        BillingHelper.setPaid(true);
        chooseMenu(R.id.menuAds);
        pressInDialog(R.id.buttonDialogOK);
        assertTrue(ShadowToast.showedToast("Thanks for upgrading!"));
        controller.pause();
        assertEquals(4, preferences().getInt("version", 0));
        controller.resume();
        chooseMenu(R.id.menuAds);
        assertEquals("The app has already been upgraded. Please restart the app!", ShadowToast.getTextOfLatestToast());

        // After the restart, the layout has no ad banner and the menu has no Remove Ads, while
        // other items remain; the owned item keeps version 4.
        restart();
        assertNull(activity.findViewById(R.id.adView));
        assertNull(menu().findItem(R.id.menuAds));
        assertNotNull(menu().findItem(R.id.menuSettings));
        controller.pause();
        assertEquals(4, preferences().getInt("version", 0));
    }

    @Test
    public void upgradedLaunchWithNothingOwnedIsSetBack() {
        // Saved version 4 with an empty inventory: the launch starts in the ad-free layout, and
        // the inventory answer during settle makes the activity save 5 on pause.
        launchWith("version", 4);
        assertNull(activity.findViewById(R.id.adView));
        assertNull(menu().findItem(R.id.menuAds));
        assertNotNull(activity.findViewById(R.id.textMain));
        controller.pause();
        assertEquals(5, preferences().getInt("version", 0));
    }

    @Test
    public void rateOpensTheStorePage() {
        launch();
        chooseMenu(R.id.menuRating);
        assertEquals("Rate this app", dialogText(R.id.textDialogTitle));
        pressInDialog(R.id.buttonDialogOK);
        // getNextStartedActivity removes the intent it returns, so the null after Cancel means
        // Cancel started nothing.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.braretro.programmerscalculator", store.getDataString());
        assertFalse(dialog().isShowing());

        chooseMenu(R.id.menuRating);
        pressInDialog(R.id.buttonDialogCancel);
        assertFalse(dialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStore() {
        launch();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException for intents
        // nothing resolves. Only the web URL has a resolver here, so the store intent fails and
        // the activity falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.braretro.programmerscalculator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        chooseMenu(R.id.menuRating);
        pressInDialog(R.id.buttonDialogOK);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void privacyPolicyOpensThePolicyPage() {
        launch();
        chooseMenu(R.id.menuPrivacy);
        // The policy page opens as a view intent, and only the path fragment is checked.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().contains("privacy-policy"));
    }

    @Test
    public void aboutShowsNameVersionCopyrightAndWebsite() {
        launch();
        chooseMenu(R.id.menuAbout);
        assertEquals("About", dialogText(R.id.textDialogTitle));
        String message = dialogText(R.id.textDialogMessage);
        assertTrue(message.startsWith(activity.getString(R.string.app_name) + " 2.2.1\n\n"));
        assertTrue(message.contains(activity.getString(R.string.copyright)));
        assertTrue(message.endsWith(activity.getString(R.string.website)));
        pressInDialog(R.id.buttonDialogOK);
        assertFalse(dialog().isShowing());
    }
}
