/*
 * Runs a programmer's calculator screen. Digit and operator keys build an expression from a first
 * operand, an operator and a second operand, all held as strings in the selected base. calculate()
 * hands them to RadixArithmetic together with the bit width of the chosen data size. Every operand
 * change goes through updateDisplays, which uses BaseConverter to mirror the value in the binary,
 * decimal, hex and octal views, while switching the base radio converts the operands already
 * typed. Pasting, memory save and recall, and the settings dialog all rework the same shared
 * fields, which are saved to preferences on pause and stop and read back on start and resume. A
 * BillingHelper purchase flow records an upgraded state, and that state picks the layout and menu
 * and decides whether an ad is loaded.
 */
package com.braretro.programmerscalculator;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braretro.programmerscalculator.a.BillingHelper;
import com.braretro.programmerscalculator.a.BillingResult;
import com.braretro.programmerscalculator.a.Inventory;
import com.braretro.programmerscalculator.a.Purchase;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * StatementWithEmptyBody covers the empty first branch of the equals handling in onOperatorButton.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "StatementWithEmptyBody"})
public class MainActivity extends AppCompatActivity {

    // Name of the private preferences file that holds the calculator state, theme, data size, the
    // warning choice and the upgrade version.
    private static final String PREFERENCES_FILE_NAME = "SavedPreferences";
    // Preference key for the settings checkbox. A missing key reads as true here and in the
    // truncation watchers, so warnings are on until the user turns them off.
    private static final String SHOW_WARNING = "ShowWarning";

    // Values stored under the version key. Only equality with VERSION_UPGRADED counts as upgraded,
    // and a missing key reads as VERSION_INSTALLED.
    private static final int VERSION_UPGRADED = 4;
    private static final int VERSION_INSTALLED = 5;

    // Theme codes run consecutively from THEME_LIGHT, and the settings spinner relies on that: its
    // position is code minus THEME_LIGHT, so 11, 12 and 13 map to the light, dark and day/night
    // entries at positions 0, 1 and 2.
    private static final int THEME_LIGHT = 11;
    private static final int THEME_DARK = 12;
    private static final int THEME_DAY_NIGHT = 13;

    // Data-size codes also run consecutively from BYTE. The size spinner shows code minus BYTE as
    // its position, so DWORD (23) selects the third entry, position 2.
    private static final int BYTE = 21;
    private static final int WORD = 22;
    private static final int DWORD = 23;
    private static final int QWORD = 24;

    // Base codes shared by currentBase, previousBase, the two memory base fields, pasteNumber and
    // detectBase. detectBase returns 0, which matches none of them, when a string holds no digit.
    private static final int BINARY = 1;
    private static final int DECIMAL = 2;
    private static final int HEX = 3;
    private static final int OCTAL = 4;

    // Digits per group that groupDigits separates with a space: 3 for decimal and octal, 4 for
    // binary and hex.
    private static final int GROUP3 = 3;
    private static final int GROUP4 = 4;

    // Signed limits of each data size. Decimal input and decimal results are checked against
    // these, so a BYTE accepts -128 to 127 when typed or pasted in decimal.
    private static final long MAXIMUM_BYTE = 127L;
    private static final long MAXIMUM_WORD = 32767L;
    private static final long MAXIMUM_DWORD = 2147483647L;
    private static final long MAXIMUM_QWORD = Long.MAX_VALUE;
    private static final long MINIMUM_BYTE = -128L;
    private static final long MINIMUM_WORD = -32768L;
    private static final long MINIMUM_DWORD = -2147483648L;
    private static final long MINIMUM_QWORD = Long.MIN_VALUE;
    // Octal maxima written with octal digits as decimal literals. Octal strings are parsed as if
    // they were decimal and compared with these. For unsigned digit strings, ordering by decimal
    // value matches ordering by octal value, so octal 400 read as 400 lies above 377 and is
    // rejected for a BYTE.
    private static final long MAXIMUM_OCTAL_BYTE = 377L;
    private static final long MAXIMUM_OCTAL_WORD = 177777L;
    private static final long MAXIMUM_OCTAL_DWORD = 37777777777L;

    // Digit counts that fill each size: one binary digit per bit and one hex digit per four bits,
    // so a WORD holds 16 binary or 4 hex digits. Binary and hex checks compare string lengths with
    // these rather than values.
    private static final int BYTE_BINARY_LENGTH = 8;
    private static final int WORD_BINARY_LENGTH = 16;
    private static final int DWORD_BINARY_LENGTH = 32;
    private static final int QWORD_BINARY_LENGTH = 64;
    private static final int BYTE_HEXADECIMAL_LENGTH = 2;
    private static final int WORD_HEXADECIMAL_LENGTH = 4;
    private static final int DWORD_HEXADECIMAL_LENGTH = 8;
    private static final int QWORD_HEXADECIMAL_LENGTH = 16;
    // 64 bits make 21 full octal digits of three bits each plus one leftover bit. A 64-bit value
    // therefore has at most 22 octal digits, and its 22nd, leading digit can only be 1. ONE is
    // that allowed leading digit.
    private static final int OCTAL_LAST_QWORD_DIGIT_LENGTH = 21;
    private static final String ONE = "1";

    // Product id used for the purchase, assembled in onCreate. It is static and stays empty until
    // onCreate has run; both billing listeners and the upgrade dialog compare against it.
    static String premiumSku = "";
    // Assembled from string resources in onCreate and kept in this static field.
    static String licenseCode = "";
    private SharedPreferences preferences;
    private FirebaseAnalytics analytics;
    private AdView adView;
    // Created in onCreate, and again by initBilling when it is null. onDestroy disposes it and
    // sets it to null, which every billing callback tests before doing anything.
    BillingHelper billingHelper;
    // Created in onCreate; every calculation goes through calculator and every base conversion
    // through converter.
    RadixArithmetic calculator;
    BaseConverter converter;
    // updateDisplays, calculate, storeMemory, recallMemory, wouldOverflowDigits and
    // exceedsSizeLimit read the checked radio id directly, so it must agree with currentBase.
    RadioGroup radioGroup;
    RadioButton radioBinary, radioDecimal, radioHexadecimal, radioOctal;
    TextView binaryText, decimalText, hexText, octalText, mainText;
    Button button0, button1, button2, button3, button4, button5, button6, button7, button8, button9, buttonHexA, buttonHexB,
            buttonHexC, buttonHexD, buttonHexE, buttonHexF, buttonAdd, buttonSubtract, buttonMultiply, buttonDivide, buttonMod,
            buttonAnd, buttonOr, buttonXor, buttonNot, buttonLs, buttonRs, buttonEqualTo, buttonClear, buttonBack,
            buttonMemorySave, buttonMemoryRecall, buttonMemoryClear;
    // Pieces joined in the order 1 to 5 to form the value given to BillingHelper. They are kept as
    // fields so initBilling can rebuild the helper later without assembling them again.
    private String keyPart1, keyPart2, keyPart3, keyPart4, keyPart5;
    // theme and dataSize hold the applied settings. selectedTheme and selectedDataSize hold the
    // spinner choices until OK is pressed in the settings dialog.
    private int theme, selectedTheme;
    private int dataSize, selectedDataSize;
    // Persisted under the version key and set by the inventory query. loadUpgradeState turns it
    // into upgraded at the next creation.
    private int version;
    // Per-view counters of consecutive updates that ended in an ellipsis. A toast appears only
    // when a counter reaches 1, and the counter returns to 0 once the text fits again.
    int binaryTruncationCount = 0, decimalTruncationCount = 0, hexTruncationCount = 0, octalTruncationCount = 0;
    // Expression state. Operands are digit strings of the current base with no group spaces, and
    // an empty string means not entered yet. The saved values form the memory slot, where "0", "0"
    // and operatorNone mean empty.
    String firstOperand = "", secondOperand = "", result = "", savedFirstOperand = "0", savedSecondOperand = "0";
    // activeOperator is the operator of the expression on screen. pendingOperator is the key just
    // pressed, and calculate or chainOperator makes it active. savedOperator belongs to the memory
    // slot.
    Operator pendingOperator, activeOperator, savedOperator;
    // memorySaveBase records the base at save time and memoryRecallBase the base at recall, so
    // recallMemory knows which conversion to apply. Both are persisted, so the pair survives a
    // restart.
    int currentBase = DECIMAL, previousBase = DECIMAL, memorySaveBase = DECIMAL, memoryRecallBase = DECIMAL;
    // Chooses the layout, the menu and whether an ad is loaded. It is read from preferences in
    // onCreate and updated by the inventory query, but the layout only follows a change after a
    // restart.
    private boolean upgraded = false;
    
    // Handles the outcome of launchPurchaseFlow, with checks in a fixed order. A disposed helper
    // stops everything, and a failure or a payload other than the one sent is reported and
    // rejected. Only a purchase whose SKU equals premiumSku leads to restoreUpgrade, which
    // re-reads the inventory to set upgraded and version. A valid purchase of any other SKU
    // changes nothing.
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase info) {
            // After onDestroy the helper is null, and returning here keeps a late callback from
            // using it.
            if (billingHelper == null) return;

            if (result.isFailure()) {
                Toast.makeText(getApplicationContext(), "Purchase failed: Please try again", Toast.LENGTH_LONG).show();
                logSelectContent("Freshenization", "Failed to Purchase : " + result.getMessage(), "Failed to Purchase : " + result.getMessage());
                return;
            }

            // isPayloadValid matches the payload against the string that showUpgradeDialog sent,
            // so a purchase without that payload never unlocks anything.
            if (!isPayloadValid(info)) {
                Toast.makeText(getApplicationContext(), "Purchase failed: Please try again", Toast.LENGTH_LONG).show();
                logSelectContent("Freshenization", "Purchase authentication failed", "Purchase authentication failed");
                return;
            }

            if (info.getSku().equals(premiumSku)) {
                Toast.makeText(getApplicationContext(), "Thanks for upgrading!", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "Please restart the app", Toast.LENGTH_LONG).show();
                logSelectContent("Freshenization", "Purchase succeeded", "Purchase succeeded");
                restoreUpgrade();
            }
        }
    };
    
    // Receives the result of queryInventoryAsync. On failure, upgraded and version stay as they
    // were. Otherwise upgraded becomes true only when the inventory holds a premiumSku purchase
    // carrying the expected payload, so a query that finds none sets it back to false. version
    // mirrors the flag and reaches preferences at the next savePreferences.
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {

        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (billingHelper == null) return;

            if (result.isFailure()) {
                logSelectContent("Freshenization", "Inventory couldn't be queried : " + result.getMessage(), "Inventory couldn't be queried : " + result.getMessage());
                return;
            }

            Purchase fresh = inventory.getPurchase(premiumSku);
            upgraded = (fresh != null && isPayloadValid(fresh));
            // Only the in-memory fields change here; savePreferences on the next pause or stop
            // persists version, and loadUpgradeState reads it at the next creation.
            version = upgraded ? VERSION_UPGRADED : VERSION_INSTALLED;
        }
    };

    // operatorEq only tells calculate that the equals key was pressed and never stays active, and
    // operatorNone means no operator. parseOperator maps operatorEq and any unknown name back to
    // operatorNone.
    private enum Operator {operatorAdd, operatorSub, operatorMul, operatorDiv, operatorMod, operatorAnd, operatorOr,
        operatorXor, operatorNot, operatorLs, operatorRs, operatorEq, operatorNone}

    // Categories that classifyButton assigns to view ids. buttonError covers any id it does not
    // know, and buttonClicked ignores it.
    private enum ButtonType {buttonOperand, buttonOperator, buttonClear, buttonBack, buttonMemory, buttonError}

    // Reloads the saved state each time the screen returns to the foreground, after onPause has
    // written it.
    @Override
    public void onResume() {
        super.onResume();
        restorePreferences();
    }

    // Chooses the menu resource from upgraded as it stands when the menu is created.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (upgraded) {
            inflater.inflate(R.menu.menu_f, menu);
        } else {
            inflater.inflate(R.menu.menu, menu);
        }

        return true;  //True to display the menu
    }

    // Routes the menu ids to their dialogs or actions. An unknown id is still reported as handled
    // by returning true.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuAds) {
            onRemoveAdsClicked();
        } else if (item.getItemId() == R.id.menuSettings) {
            showSettingsDialog();
        } else if (item.getItemId() == R.id.menuRating) {
            showRateDialog();
        } else if (item.getItemId() == R.id.menuPrivacy) {
            openPrivacyPolicy();
        } else if (item.getItemId() == R.id.menuAbout) {
            showAboutDialog();
        }
        return true;
    }

    // Re-reads the inventory after a purchase so that inventoryListener sets upgraded and version.
    // If the query cannot even start, the user is asked to restart and the exception is logged.
    private void restoreUpgrade() {

        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "An error occurred while upgrading!", Toast.LENGTH_LONG).show();
            Toast.makeText(getApplicationContext(), "Please restart the app", Toast.LENGTH_LONG).show();
            Crashlytics.log("An error occurred while upgrading after purchase! : " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    // Gives the billing helper the first claim on activity results; only results it does not
    // handle go to the default implementation. Without a helper the result is dropped without a
    // call to super.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (billingHelper == null) return;

        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    // Disposes the helper and clears the field so that later billing callbacks see null and return
    // early. An exception during disposal is only logged, and the field then stays set.
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingHelper != null) {
            try {
                billingHelper.dispose();
                billingHelper = null;
            } catch (Exception e) {
                Crashlytics.log("Exception while destroying : " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
    }

    // Order matters here. preferences must exist before the theme and upgrade state are read, and
    // the night mode is set before setContentView inflates the layout. The upgrade flag picks that
    // layout, and bindViews must run before restorePreferences touches the views. The radio
    // listener is attached after the first restore, so checking the restored base does not start a
    // conversion.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = getSharedPreferences(PREFERENCES_FILE_NAME, MODE_PRIVATE);
        // Set before any layout is inflated, so the chosen night mode applies to this screen.
        applyTheme();
        // Also sets version, which savePreferences writes back unchanged unless the inventory
        // query updates it.
        upgraded = loadUpgradeState();

        // Builds the value passed to BillingHelper by joining string resources. The order of the
        // appends defines the value, so reordering or dropping a line changes it.
        StringBuilder keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.lW5nNG2b));
        keyBuilder.append(getString(R.string.dN2yP2wU5dN1gX4oI2));
        keyBuilder.append(getString(R.string.fR7rA7jJ3dgO1F6yK1cR2));
        keyBuilder.append(getString(R.string.qD0nU7iK8jK3sX));
        keyBuilder.append(getString(R.string.eU3dW8vS4wD6gN5uB0eY6vB8gS));
        keyBuilder.append(getString(R.string.vT0yV7iI1nL5nX));
        keyBuilder.append(getString(R.string.eC7mK8cH3iJ8eW));
        keyBuilder.append(getString(R.string.dE8mQ3dP4eM5pA8wO1xG1cT7hJ));
        keyBuilder.append(getString(R.string.rF5fT8nC3W5eW4bJ1o));
        keyBuilder.append(getString(R.string.gB3hR7fL4fQ4tE8fC6hF));
        keyBuilder.append(getString(R.string.nE2yRR0l));
        keyBuilder.append(getString(R.string.cS4kA7dR2kQ2J6kkQ2oX2));
        keyBuilder.append(getString(R.string.lG0vJ0qJ6eY2jR));
        keyBuilder.append(getString(R.string.mI6kW1fR7nH0oP8aN6sB3qD6vD));
        keyBuilder.append(getString(R.string.mQ4qO7gJ7sO7sV1nY5d));
        keyBuilder.append(getString(R.string.jL4oP3nD1uV3eW8fE0aM4jR8qG5fV1c));
        keyBuilder.append(getString(R.string.bU6rU8uA8uJ6qP7aA8iV7cI7eI4wE4p));
        keyBuilder.append(getString(R.string.eW8pC1qN5hI3cP0sJ0cB3rL3yR));
        keyBuilder.append(getString(R.string.sG5bN2bS3xP6iB0rD1eP4));
        keyBuilder.append(getString(R.string.qD0nU7iK8jK3sX));
        keyBuilder.append("C");
        String licenseKey = keyBuilder.toString();

        // licenseCode is assembled the same way and stored in the static field.
        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.nE2yRR0l));
        keyBuilder.append(getString(R.string.lG0vJ0qJ6eY2jR));
        keyBuilder.append(getString(R.string.dE8mQ3dP4eM5pA8wO1xG1cT7hJ));
        keyBuilder.append(getString(R.string.eW8pC1qN5hI3cP0sJ0cB3rL3yR));
        keyBuilder.append(getString(R.string.dN2yP2wU5dN1gX4oI2));
        keyBuilder.append(getString(R.string.gB3hR7fL4fQ4tE8fC6hF));
        keyBuilder.append(getString(R.string.mQ4qO7gJ7sO7sV1nY5d));
        keyBuilder.append(getString(R.string.eU3dW8vS4wD6gN5uB0eY6vB8gS));
        licenseCode = keyBuilder.toString();

        // The five keyPart fields are built separately and joined in order 1 to 5 whenever a
        // helper is created, here and in initBilling.
        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.oQ7cJ6kH0cK7h));
        keyBuilder.append(getString(R.string.yS3kE1kS7dzX1iI1hF1h));
        keyBuilder.append(getString(R.string.dN2yP2wU5dN1gX4oI2));
        keyPart1 = keyBuilder.toString();

        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.rF5fT8nC3W5eW4bJ1o));
        keyBuilder.append(getString(R.string.eB1oL4tR8iC1vN8mE6));
        keyBuilder.append(getString(R.string.bI8bP3eT7nR0nkG7xX6fT6u));
        keyBuilder.append(getString(R.string.qC2gK2uH4qC7n));
        keyBuilder.append(getString(R.string.kG7xXkigaw6fT6u));
        keyPart2 = keyBuilder.toString();

        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.mG0mT1gG7iW2gK0wP1));
        keyBuilder.append(getString(R.string.xJ1lE8xJ1gD5n));
        keyBuilder.append(getString(R.string.mI6kW1fR7nH0oP8aN6sB3qD6vD));
        keyBuilder.append(getString(R.string.jL4oP3nD1uV3eW8fE0aM4jR8qG5fV1c));
        keyBuilder.append(getString(R.string.sN7gI8qR0lT1qG4e));
        keyBuilder.append(getString(R.string.lH3pN1eP1sY8lK2gV8sR6hU7hC7));
        keyPart3 = keyBuilder.toString();

        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.bU6rU8uA8uJ6qP7aA8iV7cI7eI4wE4p));
        keyBuilder.append(getString(R.string.lH1tL0dY5kH3lE0cW2uX8));
        keyPart4 = keyBuilder.toString();

        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.fA8mT4lM8uL1bH3mB4yS3gK7wK0));
        keyBuilder.append(getString(R.string.gJ8wP6jF2eG));
        keyBuilder.append(getString(R.string.mQ4qO7gJ7sO7sV1nY5d));
        keyPart5 = keyBuilder.toString();

        // Setup finishes asynchronously, and only a successful setup goes on to queryInventory.
        // That query may change upgraded after the layout below has already been chosen.
        billingHelper = new BillingHelper(this, keyPart1 + keyPart2 + keyPart3 + keyPart4 + keyPart5);
        billingHelper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    logSelectContent("FreshenStartError", "FreshenStarter", "FreshenStarter Failed");
                } else {
                    queryInventory();
                }
            }
        });

        // The layout follows the stored upgrade state, which is why a successful purchase asks the
        // user to restart the app.
        setContentView((upgraded) ? R.layout.activity_main_fresh : R.layout.activity_main);

        // premiumSku is assembled from resources in the same manner; the listeners and the upgrade
        // dialog compare against it.
        keyBuilder = new StringBuilder();

        keyBuilder.append(getString(R.string.tW5sH6kI0uQ1cW6yS5u));
        keyBuilder.append(getString(R.string.tT7rS6yJ5jP2iH8gG4));
        keyBuilder.append(getString(R.string.dF0bM8tE6l));
        keyBuilder.append(getString(R.string.jE4jS7nC6eG0a));
        keyBuilder.append(getString(R.string.wU6iU6gG2fF4g));
        keyBuilder.append(getString(R.string.cG0mY6lO2wG0cW6x));
        keyBuilder.append(getString(R.string.bI2wS1nN7xU1mC7q));
        keyBuilder.append(getString(R.string.eC7mK8cH3iJ8eW));
        keyBuilder.append(getString(R.string.dA1rM4bT7pC5rQ3sC1q));
        keyBuilder.append(getString(R.string.dZ2foMaq3H3iJ8eW));
        premiumSku = keyBuilder.toString();
        
        bindViews();
        restorePreferences();
        // Memory holding the default "0", "0" and no operator counts as empty, so recall and clear
        // start disabled. A memory saved in an earlier run keeps all three keys enabled.
        if (savedFirstOperand.equals("0") && savedSecondOperand.equals("0") && savedOperator == Operator.operatorNone) {
            setMemorySaveOnly();
        }
        // Every base change goes through onNumberSystemChanged, which converts the operands
        // already entered into the new base.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int radiobutton) {
                onNumberSystemChanged(radiobutton);
            }
        });

        // A long press on the main display pastes from the clipboard. Returning true consumes the
        // press.
        mainText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                pasteFromClipboard();
                return true;
            }
        });
        // Neither helper is touched by the restorePreferences call above, so creating them after
        // it is enough for the first key press.
        calculator = new RadixArithmetic();
        converter = new BaseConverter();
        analytics = FirebaseAnalytics.getInstance(this);

        // Ads load only in the free layout. A failure to find or load the ad view is logged and
        // not shown to the user.
        if (!upgraded) {
            try {
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                Crashlytics.log("Exception while loading ad : " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
    }
    
    // Entry point for every calculator key. classifyButton maps the view id to a category, and the
    // matching handler updates the shared expression state and the displays. Unknown ids fall into
    // buttonError and are ignored.
    public void buttonClicked(View v) {
        ButtonType buttonType = classifyButton(v);

        switch (buttonType) {
            case buttonOperand:
                onDigitButton(v);
                break;
            case buttonOperator:
                onOperatorButton(v);
                break;
            case buttonClear:
                clearAll();
                break;
            case buttonBack:
                deleteLastDigit();
                break;
            case buttonMemory:
                onMemoryButton(v);
                break;
            case buttonError:
                break;
        }
    }

    // Shows the upgrade dialog unless the app is already upgraded. A helper cleared by onDestroy
    // is recreated first. Any exception from either step is reported to the user as a connection
    // problem and logged.
    private void onRemoveAdsClicked() {

        if (upgraded) {
            // Our application has already been upgraded
            Toast.makeText(this, "The app has already been upgraded. Please restart the app!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                if (billingHelper == null) initBilling();
                showUpgradeDialog();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Unable to upgrade! Please check your internet connection and restart the app.",
                        Toast.LENGTH_LONG).show();
                Crashlytics.log("Problem in initialising freshenization flow 1 : " + e.getMessage());
                Crashlytics.logException(e);
            }
        }
    }

    // Builds the upgrade prompt from the shared dialog layout, filling in title, message and
    // button texts.
    private void showUpgradeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView title = view.findViewById(R.id.textDialogTitle);
        TextView message = view.findViewById(R.id.textDialogMessage);
        Button buttonOK = view.findViewById(R.id.buttonDialogOK);
        Button buttonCancel = view.findViewById(R.id.buttonDialogCancel);

        final String desc = getString(R.string.upgrade) + " " + getString(R.string.app_name) + " to disable ads and get enhanced app performance.";
        title.setText(R.string.RemoveAds);
        message.setText(desc);
        buttonOK.setText(R.string.upgrade);
        buttonCancel.setText(R.string.cancel);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts the purchase for premiumSku with purchaseListener and a fixed payload
                    // string. isPayloadValid later expects the same string on the returned
                    // purchase, so the two literals must stay identical or every purchase is
                    // rejected.
                    billingHelper.launchPurchaseFlow(MainActivity.this, premiumSku, 10001,
                            purchaseListener, "7ash9nazg4krimp5");
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to upgrade! Please check your internet connection and restart the app.",
                            Toast.LENGTH_LONG).show();
                    Crashlytics.log("Problem in initialising freshenization flow 2 : " + e.getMessage());
                    Crashlytics.logException(e);
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Recreates the helper from the same joined key parts. Unlike onCreate, it does not query the
    // inventory after setup, and a failed setup is only logged.
    private void initBilling() {
        billingHelper = new BillingHelper(this, keyPart1 + keyPart2 + keyPart3 + keyPart4 + keyPart5);
        billingHelper.startSetup(new BillingHelper.SetupListener() {

            @Override
            public void onSetupFinished(BillingResult result) {

                if (!result.isSuccess()) {
                    logSelectContent("MHelper", "MHelper", "MHelper not working");
                }
            }
        });
    }

    // Saves the state before the activity stops; onPause has normally just written the same
    // values.
    @Override
    public void onStop() {
        savePreferences();
        super.onStop();
    }

    // Restores the state as the activity becomes visible; onResume restores it once more right
    // after.
    @Override
    public void onStart() {
        super.onStart();
        restorePreferences();
    }

    // Writes the state whenever the screen loses the foreground, so that the restore in onStart or
    // onResume finds the latest expression.
    @Override
    public void onPause() {
        savePreferences();
        super.onPause();
    }

    // Opens the privacy policy page with a view intent, handled by whichever app takes web
    // addresses.
    private void openPrivacyPolicy() {
        Uri uri = Uri.parse("https://www.calculator-apps.example/privacy-policy/programmers-calculator-privacy-policy/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    // Asks the user to rate the app. OK first tries the store app's market address for this
    // package. When no app handles that address, the ActivityNotFoundException is logged and the
    // same page opens as a web address instead. Both buttons close the dialog.
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView title = view.findViewById(R.id.textDialogTitle);
        TextView message = view.findViewById(R.id.textDialogMessage);
        Button buttonOK = view.findViewById(R.id.buttonDialogOK);
        Button buttonCancel = view.findViewById(R.id.buttonDialogCancel);

        title.setText(R.string.rateApp);
        message.setText(R.string.rateAppDesc);
        buttonOK.setText(R.string.rateNow);
        buttonCancel.setText(R.string.rateLater);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    Crashlytics.log(anfe.getMessage());
                    Crashlytics.logException(anfe);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void showAboutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView title = view.findViewById(R.id.textDialogTitle);
        TextView message = view.findViewById(R.id.textDialogMessage);
        Button buttonOK = view.findViewById(R.id.buttonDialogOK);

        final String desc = getString(R.string.app_name) + " " + "2.2.1" + "\n\n" + getString(R.string.copyright) + "\n" + getString(R.string.website);
        title.setText(R.string.About);
        message.setText(desc);
        buttonOK.setText(R.string.ok);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Writes the whole calculator state under fixed keys: operands, the four conversion texts and
    // the main text as displayed, operators by enum name, bases, data size, the memory slot with
    // its bases, theme and version. String.valueOf turns a null operator into "null", which
    // parseOperator reads back as operatorNone.
    private void savePreferences() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ApplicationTheme", theme);
        editor.putString("FirstOperand", firstOperand);
        editor.putString("SecondOperand", secondOperand);
        editor.putString("Result", result);
        editor.putString("BinaryText", binaryText.getText().toString());
        editor.putString("DecimalText", decimalText.getText().toString());
        editor.putString("HexaDecimalText", hexText.getText().toString());
        editor.putString("OctalText", octalText.getText().toString());
        editor.putString("MainText", mainText.getText().toString());
        editor.putString("ActiveOperator", String.valueOf(activeOperator));
        editor.putString("CurrentOperator", String.valueOf(pendingOperator));
        editor.putInt("CurrentType", currentBase);
        editor.putInt("PreviousType", previousBase);
        editor.putInt("CurrentSize", dataSize);
        editor.putString("FirstOperandSave", savedFirstOperand);
        editor.putString("SecondOperandSave", savedSecondOperand);
        editor.putString("SavedOperator", String.valueOf(savedOperator));
        editor.putInt("MemorySaveValueType", memorySaveBase);
        editor.putInt("MemoryRetrieveValueType", memoryRecallBase);
        editor.putInt("version", version);

        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a restore right after sees the new values.
        editor.apply();
    }

    // Reads back every key that savePreferences writes. Missing keys give an empty expression,
    // zeros on screen, decimal base and QWORD. bindViews must have run first. currentBase is
    // restored before the radio button is checked, so if the listener fires it sees the same base
    // as previous and current, and convertToCurrentBase converts nothing.
    private void restorePreferences() {

        firstOperand = preferences.getString("FirstOperand", "");
        secondOperand = preferences.getString("SecondOperand", "");
        result = preferences.getString("Result", "");
        // The conversion texts are restored as displayed, group spaces included, rather than
        // recomputed from the operands.
        binaryText.setText(preferences.getString("BinaryText", "0"));
        decimalText.setText(preferences.getString("DecimalText", "0"));
        hexText.setText(preferences.getString("HexaDecimalText", "0"));
        octalText.setText(preferences.getString("OctalText", "0"));
        mainText.setText(preferences.getString("MainText", "0"));
        activeOperator = parseOperator(preferences.getString("ActiveOperator", "operatorNone"));
        pendingOperator = parseOperator(preferences.getString("CurrentOperator", "operatorNone"));
        currentBase = preferences.getInt("CurrentType", DECIMAL);
        previousBase = preferences.getInt("PreviousType", DECIMAL);
        dataSize = preferences.getInt("CurrentSize", QWORD);
        savedFirstOperand = preferences.getString("FirstOperandSave", "0");
        savedSecondOperand = preferences.getString("SecondOperandSave", "0");
        savedOperator = parseOperator(preferences.getString("SavedOperator", "operatorNone"));
        memorySaveBase = preferences.getInt("MemorySaveValueType", DECIMAL);
        memoryRecallBase = preferences.getInt("MemoryRetrieveValueType", DECIMAL);

        // Checks the radio button of the restored base and enables only that base's digit keys; an
        // unknown stored code is shown as decimal.
        switch (currentBase) {
            case BINARY:
                radioBinary.setChecked(true);
                setBinaryLayout();
                break;
            case HEX:
                radioHexadecimal.setChecked(true);
                setHexLayout();
                break;
            case OCTAL:
                radioOctal.setChecked(true);
                setOctalLayout();
                break;
            case DECIMAL:
            default:
                radioDecimal.setChecked(true);
                setDecimalLayout();
                break;
        }
    }

    // Loads version from preferences, VERSION_INSTALLED when missing, and reports whether it
    // equals VERSION_UPGRADED.
    private boolean loadUpgradeState() {

        version = preferences.getInt("version", VERSION_INSTALLED);
        return (version == VERSION_UPGRADED);
    }

    // Maps the stored theme code to a night mode. Light turns night mode off and day/night follows
    // the automatic setting. Dark, any unknown code and a missing key all turn it on.
    private void applyTheme() {

        theme = preferences.getInt("ApplicationTheme", THEME_DARK);
        switch (theme) {
            case THEME_LIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case THEME_DAY_NIGHT:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
                break;
            case THEME_DARK:
            default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    // Starts the inventory check after a successful setup. An exception here is only logged, and
    // upgraded keeps the value read from preferences.
    private void queryInventory() {

        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (Exception e) {
            Crashlytics.log("Error while checking inventory : " + e.getMessage());
            Crashlytics.logException(e);
        }
    }

    // Lets the user choose the theme, the data size and whether truncation warnings show. The
    // spinners only write selectedTheme and selectedDataSize, and nothing is applied until OK. A
    // new data size clears the expression because operands typed for one width may not fit
    // another. A new theme relaunches the app through its launch intent so that applyTheme runs
    // again in onCreate.
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog_settings, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView title = view.findViewById(R.id.textDialogTitle);
        Spinner spinnerTheme = view.findViewById(R.id.spinnerTheme);
        Spinner spinnerSize = view.findViewById(R.id.spinnerSize);
        final CheckBox checkBox = view.findViewById(R.id.checkboxShowWarning);
        Button buttonOK = view.findViewById(R.id.buttonDialogOK);
        Button buttonCancel = view.findViewById(R.id.buttonDialogCancel);

        title.setText(R.string.settings);
        buttonOK.setText(R.string.ok);
        buttonCancel.setText(R.string.cancel);

        // The entry order must match the theme codes: positions 0, 1 and 2 stand for THEME_LIGHT,
        // THEME_DARK and THEME_DAY_NIGHT.
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.light));
        categories.add(getString(R.string.dark));
        categories.add(getString(R.string.dayNight));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTheme.setAdapter(dataAdapter);
        selectedTheme = theme;
        // The position is the code minus THEME_LIGHT; for example THEME_DAY_NIGHT gives 13 - 11 =
        // 2.
        spinnerTheme.setSelection(selectedTheme - THEME_LIGHT);
        spinnerTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        selectedTheme = THEME_LIGHT;
                        break;
                    case 1:
                        selectedTheme = THEME_DARK;
                        break;
                    case 2:
                        selectedTheme = THEME_DAY_NIGHT;
                        break;
                    default:
                        // A position outside the three entries keeps the applied theme, so OK then
                        // changes nothing.
                        selectedTheme = theme;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedTheme = theme;
            }
        });

        // The entry order must match BYTE to QWORD, since the selection is dataSize minus BYTE;
        // WORD, for example, gives 22 - 21 = 1.
        List<String> categoriesSizes = new ArrayList<>();
        categoriesSizes.add(getString(R.string.byteSize));
        categoriesSizes.add(getString(R.string.wordSize));
        categoriesSizes.add(getString(R.string.dwordSize));
        categoriesSizes.add(getString(R.string.qwordSize));

        ArrayAdapter<String> dataAdapterSize = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, categoriesSizes);
        dataAdapterSize.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSize.setAdapter(dataAdapterSize);
        selectedDataSize = dataSize;
        spinnerSize.setSelection(selectedDataSize - BYTE);
        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0:
                        selectedDataSize = BYTE;
                        break;
                    case 1:
                        selectedDataSize = WORD;
                        break;
                    case 2:
                        selectedDataSize = DWORD;
                        break;
                    case 3:
                        selectedDataSize = QWORD;
                        break;
                    default:
                        selectedDataSize = dataSize;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedDataSize = dataSize;
            }
        });

        // Uses the same default of true as the truncation watchers, so the checkbox shows what
        // they do.
        boolean showWarning = preferences.getBoolean(SHOW_WARNING, true);
        checkBox.setChecked(showWarning);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = preferences.edit();
                // Stored at once, so the watchers, which read this key on every text change,
                // follow the new choice right away.
                editor.putBoolean(SHOW_WARNING, checkBox.isChecked());
                editor.apply();

                // Turning warnings on re-checks all four views at once, so a view that is already
                // truncated is reported now. Turning them off resets the counters, so re-enabling
                // warns afresh.
                if (checkBox.isChecked()) {
                    warnBinaryTruncation();
                    warnDecimalTruncation();
                    warnHexTruncation();
                    warnOctalTruncation();
                } else {
                    binaryTruncationCount = 0;
                    decimalTruncationCount = 0;
                    hexTruncationCount = 0;
                    octalTruncationCount = 0;
                }

                // Same theme: only a size change is applied, and the dialog closes without a
                // restart.
                if (selectedTheme == theme) {
                    if (selectedDataSize != dataSize) {
                        dataSize = selectedDataSize;
                        clearAll();
                    }

                    dialog.dismiss();
                } else {
                    if (selectedDataSize != dataSize) {
                        dataSize = selectedDataSize;
                        clearAll();
                    }

                    // theme is updated before the relaunch so that the next savePreferences stores
                    // the new code, which applyTheme reads in onCreate.
                    theme = selectedTheme;
                    dialog.dismiss();
                    Intent restartIntent = getBaseContext().getPackageManager().
                            getLaunchIntentForPackage(getBaseContext().getPackageName());
                    try {
                        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } catch (Exception e) {
                        Crashlytics.log("Changing theme : " + e.getMessage());
                        Crashlytics.logException(e);
                        Toast.makeText(getApplicationContext(), "Problem occurred while changing theme!", Toast.LENGTH_SHORT).show();
                    }
                    startActivity(restartIntent);
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Shows the name and current text of the clicked number view, with a Copy button. The copied
    // text is exactly what the view shows, group spaces included. filterValidDigits removes the
    // spaces again on paste, so a copied "1 234 567" pastes as 1234567.
    public void textViewClicked(final View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog);

        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.dialog, null);
        final AlertDialog dialog = builder.create();
        dialog.setView(view);

        TextView title = view.findViewById(R.id.textDialogTitle);
        TextView message = view.findViewById(R.id.textDialogMessage);
        Button buttonOK = view.findViewById(R.id.buttonDialogOK);
        Button buttonCancel = view.findViewById(R.id.buttonDialogCancel);

        title.setText(getViewName(v));
        message.setText(getDisplayText(v) + "\n\n" + getString(R.string.longPressToPaste));
        buttonOK.setText(R.string.copy);
        buttonCancel.setText(R.string.close);

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads the view's text again on click rather than reusing the message, so the
                // clipboard gets the number without the paste hint.
                ClipData copyNumber = ClipData.newPlainText("Programmer", getDisplayText(v));

                try {
                    clipboard.setPrimaryClip(copyNumber);
                } catch (Exception e) {
                    Crashlytics.log("Copying number : " + e.getMessage());
                    Crashlytics.logException(e);
                    Toast.makeText(getApplicationContext(), "An error occurred while copying!", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Refreshes the four conversion views from one operand typed in the base of the checked radio
    // button. An empty operand clears everything, and "0" sets all four views to 0 without
    // converting. Otherwise the operand is shown grouped in its own view and converted into the
    // other three. Any exception is logged, reported and clears the calculator, so the views never
    // keep a half-finished update.
    public void updateDisplays(@NonNull String currentOperand) {

        try {

            switch (currentOperand) {
                case "":
                    clearAll();
                    return;
                case "0":
                    binaryText.setText("0");
                    decimalText.setText("0");
                    hexText.setText("0");
                    octalText.setText("0");
                    return;
                default:
                    break;
            }

            // Binary and hex are always grouped in fours, decimal and octal in threes, whatever
            // base is being typed. Only conversions to or from decimal take the bit width of the
            // data size.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.radioBinary:
                    binaryText.setText(groupDigits(currentOperand, GROUP4));
                    decimalText.setText(groupDigits(converter.binaryToDecimal(currentOperand, getBitWidth()), GROUP3));
                    hexText.setText(groupDigits(converter.binaryToHex(currentOperand), GROUP4));
                    octalText.setText(groupDigits(converter.binaryToOctal(currentOperand), GROUP3));
                    break;
                case R.id.radioDecimal:
                    binaryText.setText(groupDigits(converter.decimalToBinary(currentOperand, getBitWidth()), GROUP4));
                    decimalText.setText(groupDigits(currentOperand, GROUP3));
                    hexText.setText(groupDigits(converter.decimalToHex(currentOperand, getBitWidth()), GROUP4));
                    octalText.setText(groupDigits(converter.decimalToOctal(currentOperand, getBitWidth()), GROUP3));
                    break;
                case R.id.radioHexaDecimal:
                    binaryText.setText(groupDigits(converter.hexToBinary(currentOperand), GROUP4));
                    decimalText.setText(groupDigits(converter.hexToDecimal(currentOperand, getBitWidth()), GROUP3));
                    hexText.setText(groupDigits(currentOperand, GROUP4));
                    octalText.setText(groupDigits(converter.hexToOctal(currentOperand), GROUP3));
                    break;
                case R.id.radioOctal:
                    binaryText.setText(groupDigits(converter.octalToBinary(currentOperand), GROUP4));
                    decimalText.setText(groupDigits(converter.octalToDecimal(currentOperand, getBitWidth()), GROUP3));
                    hexText.setText(groupDigits(converter.octalToHex(currentOperand), GROUP4));
                    octalText.setText(groupDigits(currentOperand, GROUP3));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A conversion failure ends in clearAll, which resets the operands along with the
            // views.
            Crashlytics.log("Showing Conversions  -  " + e.getMessage());
            Crashlytics.logException(e);
            Toast.makeText(this, "An error occurred!", Toast.LENGTH_SHORT).show();
            clearAll();
        }
    }

    // Looks up every view once. addTruncationWatchers runs right after the four conversion views
    // are found, because it attaches listeners to them.
    private void bindViews() {
        radioGroup = findViewById(R.id.radioGroupNumberSystem);
        radioBinary = findViewById(R.id.radioBinary);
        radioDecimal = findViewById(R.id.radioDecimal);
        radioHexadecimal = findViewById(R.id.radioHexaDecimal);
        radioOctal = findViewById(R.id.radioOctal);
        binaryText = findViewById(R.id.textBinary);
        decimalText = findViewById(R.id.textDecimal);
        hexText = findViewById(R.id.textHexaDecimal);
        octalText = findViewById(R.id.textOctal);
        mainText = findViewById(R.id.textMain);
        addTruncationWatchers();
        button0 = findViewById(R.id.button0);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);
        button8 = findViewById(R.id.button8);
        button9 = findViewById(R.id.button9);
        buttonHexA = findViewById(R.id.buttonA);
        buttonHexB = findViewById(R.id.buttonB);
        buttonHexC = findViewById(R.id.buttonC);
        buttonHexD = findViewById(R.id.buttonD);
        buttonHexE = findViewById(R.id.buttonE);
        buttonHexF = findViewById(R.id.buttonF);
        buttonAdd = findViewById(R.id.buttonAdd);
        buttonSubtract = findViewById(R.id.buttonSubtract);
        buttonMultiply = findViewById(R.id.buttonMultiply);
        buttonDivide = findViewById(R.id.buttonDivide);
        buttonMod = findViewById(R.id.buttonMOD);
        buttonAnd = findViewById(R.id.buttonAND);
        buttonOr = findViewById(R.id.buttonOR);
        buttonXor = findViewById(R.id.buttonXOR);
        buttonNot = findViewById(R.id.buttonNOT);
        buttonLs = findViewById(R.id.buttonLS);
        buttonRs = findViewById(R.id.buttonRS);
        buttonEqualTo = findViewById(R.id.buttonEqualTo);
        buttonClear = findViewById(R.id.buttonClear);
        buttonBack = findViewById(R.id.buttonBack);
        buttonMemorySave = findViewById(R.id.buttonMemorySave);
        buttonMemoryRecall = findViewById(R.id.buttonMemoryRecall);
        buttonMemoryClear = findViewById(R.id.buttonMemoryClear);
    }

    // Warns once when a conversion display gets truncated, if the user wants to be warned
    private void addTruncationWatchers() {
        binaryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (preferences.getBoolean(SHOW_WARNING, true)) {
                    warnBinaryTruncation();
                } else {
                    binaryTruncationCount = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        decimalText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (preferences.getBoolean(SHOW_WARNING, true)) {
                    warnDecimalTruncation();
                } else {
                    decimalTruncationCount = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        hexText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (preferences.getBoolean(SHOW_WARNING, true)) {
                    warnHexTruncation();
                } else {
                    hexTruncationCount = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
        octalText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (preferences.getBoolean(SHOW_WARNING, true)) {
                    warnOctalTruncation();
                } else {
                    octalTruncationCount = 0;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
        });
    }

    // Checks whether the last line of the binary view ends in an ellipsis. The counter counts
    // consecutive truncated updates, and the toast fires only on the first one, so a long number
    // typed digit by digit warns once. A text that fits resets the counter. Before the view has
    // been laid out, getLayout returns null and nothing happens.
    private void warnBinaryTruncation() {
        Layout layout = binaryText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // lines - 1 here indicates the number of the very last line
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    binaryTruncationCount++;
                    if (binaryTruncationCount == 1) {
                        String msg = getString(R.string.binary) + " " + getString(R.string.truncated);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else
                    binaryTruncationCount = 0;
            }
        }
    }

    // Same once-per-run warning as for binary, using the decimal view and decimalTruncationCount.
    private void warnDecimalTruncation() {
        Layout layout = decimalText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // lines - 1 here indicates the number of the very last line
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    decimalTruncationCount++;
                    if (decimalTruncationCount == 1) {
                        String msg = getString(R.string.decimal) + " " + getString(R.string.truncated);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else
                    decimalTruncationCount = 0;
            }
        }
    }

    // Same once-per-run warning, using the hex view and hexTruncationCount.
    private void warnHexTruncation() {
        Layout layout = hexText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // lines - 1 here indicates the number of the very last line
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    hexTruncationCount++;
                    if (hexTruncationCount == 1) {
                        String msg = getString(R.string.hexadecimal) + " " + getString(R.string.truncated);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else
                    hexTruncationCount = 0;
            }
        }
    }

    // Same once-per-run warning, using the octal view and octalTruncationCount.
    private void warnOctalTruncation() {
        Layout layout = octalText.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            // lines - 1 here indicates the number of the very last line
            if (lines > 0) {
                if (layout.getEllipsisCount(lines - 1) > 0) {
                    octalTruncationCount++;
                    if (octalTruncationCount == 1) {
                        String msg = getString(R.string.octal) + " " + getString(R.string.truncated);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                } else
                    octalTruncationCount = 0;
            }
        }
    }

    // With memory empty only save stays enabled; used at start when the slot holds its defaults
    // and by clearMemory.
    private void setMemorySaveOnly() {
        buttonMemorySave.setEnabled(true);
        buttonMemoryRecall.setEnabled(false);
        buttonMemoryClear.setEnabled(false);
    }

    // Enabled after a save so the stored value can be recalled or cleared.
    private void setAllMemoryButtonsEnabled() {
        buttonMemorySave.setEnabled(true);
        buttonMemoryRecall.setEnabled(true);
        buttonMemoryClear.setEnabled(true);
    }

    // Binary takes only 0 and 1. The other digit keys are disabled so they never reach
    // onDigitButton, which relies on that and does not check digits against the base.
    private void setBinaryLayout() {
        button0.setEnabled(true);
        button1.setEnabled(true);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button4.setEnabled(false);
        button5.setEnabled(false);
        button6.setEnabled(false);
        button7.setEnabled(false);
        button8.setEnabled(false);
        button9.setEnabled(false);
        buttonHexA.setEnabled(false);
        buttonHexB.setEnabled(false);
        buttonHexC.setEnabled(false);
        buttonHexD.setEnabled(false);
        buttonHexE.setEnabled(false);
        buttonHexF.setEnabled(false);
    }

    // Decimal enables 0 to 9 and disables A to F.
    private void setDecimalLayout() {
        button0.setEnabled(true);
        button1.setEnabled(true);
        button2.setEnabled(true);
        button3.setEnabled(true);
        button4.setEnabled(true);
        button5.setEnabled(true);
        button6.setEnabled(true);
        button7.setEnabled(true);
        button8.setEnabled(true);
        button9.setEnabled(true);
        buttonHexA.setEnabled(false);
        buttonHexB.setEnabled(false);
        buttonHexC.setEnabled(false);
        buttonHexD.setEnabled(false);
        buttonHexE.setEnabled(false);
        buttonHexF.setEnabled(false);
    }

    // Hex enables all sixteen digit keys.
    private void setHexLayout() {
        button0.setEnabled(true);
        button1.setEnabled(true);
        button2.setEnabled(true);
        button3.setEnabled(true);
        button4.setEnabled(true);
        button5.setEnabled(true);
        button6.setEnabled(true);
        button7.setEnabled(true);
        button8.setEnabled(true);
        button9.setEnabled(true);
        buttonHexA.setEnabled(true);
        buttonHexB.setEnabled(true);
        buttonHexC.setEnabled(true);
        buttonHexD.setEnabled(true);
        buttonHexE.setEnabled(true);
        buttonHexF.setEnabled(true);
    }

    // Octal enables 0 to 7 and disables 8, 9 and A to F.
    private void setOctalLayout() {
        button0.setEnabled(true);
        button1.setEnabled(true);
        button2.setEnabled(true);
        button3.setEnabled(true);
        button4.setEnabled(true);
        button5.setEnabled(true);
        button6.setEnabled(true);
        button7.setEnabled(true);
        button8.setEnabled(false);
        button9.setEnabled(false);
        buttonHexA.setEnabled(false);
        buttonHexB.setEnabled(false);
        buttonHexC.setEnabled(false);
        buttonHexD.setEnabled(false);
        buttonHexE.setEnabled(false);
        buttonHexF.setEnabled(false);
    }

    // Takes the first clipboard item when it is plain text and keeps only hex digits and minus
    // signs. It rejects the result if it is empty or malformed, and otherwise pasteNumber fits it
    // to the current base and data size. Any exception thrown while pasting is logged, reported
    // and clears the calculator.
    private void pasteFromClipboard() {

        String clipboardValue = "";
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        try {
            // Both checks must pass before item 0 is read; a null met on the way lands in the
            // catch below.
            if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                clipboardValue = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            }
        } catch (NullPointerException npe) {
            Crashlytics.log(npe.getMessage() + "\n\n\n" + "Problem reading from clipboard");
            Crashlytics.logException(npe);
            Toast.makeText(this, "An error occurred while pasting!", Toast.LENGTH_SHORT).show();
            clearAll();
        }

        // For example "-12,345" becomes "-12345", and "0x1F" becomes "01F", because X is dropped
        // but the leading 0 is a valid digit.
        String pastedNumber = filterValidDigits(clipboardValue);

        // isValidNumber accepts an empty string, so emptiness is tested separately here.
        if (!isValidNumber(pastedNumber) || pastedNumber.equals(""))
            Toast.makeText(getApplicationContext(), "The number you're trying to paste is invalid!", Toast.LENGTH_LONG).show();
        else {
            try {
                pasteNumber(pastedNumber);
            } catch (Exception e) {
                Crashlytics.log(e.getMessage() + "\n\n\n" + pastedNumber);
                Crashlytics.logException(e);
                Toast.makeText(this, "An error occurred while pasting!", Toast.LENGTH_SHORT).show();
                clearAll();
            }
        }
    }

    // Decides how a pasted digit string fits the current base. Negative numbers are always read as
    // decimal and checked against the data size's minimum. For other numbers, detectBase finds the
    // smallest base that holds every digit. Binary digits, and octal or decimal digits where the
    // current base already accepts them, are kept and read in the current base; the rest are
    // converted. The range check uses the base the string is read in, and a number that does not
    // fit is refused with a toast.
    private void pasteNumber(@NonNull String currentNumber) {

        int operationType;
        boolean lowerThanMinimum;
        boolean greaterThanMaximum;
        boolean shouldConvert;

        // A minus sign only has a meaning in decimal, so every negative paste is treated as a
        // decimal value and converted whenever another base is selected.
        if (currentNumber.startsWith("-")) {

            switch (currentBase) {
                case BINARY: {
                    // conversion needed
                    shouldConvert = true;
                    operationType = DECIMAL;

                    lowerThanMinimum = isBelowMinimum(currentNumber);
                    break;
                }
                case DECIMAL: {
                    shouldConvert = false;
                    operationType = DECIMAL;

                    lowerThanMinimum = isBelowMinimum(currentNumber);
                    break;
                }
                case HEX: {
                    shouldConvert = true;
                    operationType = DECIMAL;

                    lowerThanMinimum = isBelowMinimum(currentNumber);
                    break;
                }
                case OCTAL: {
                    shouldConvert = true;
                    operationType = DECIMAL;

                    lowerThanMinimum = isBelowMinimum(currentNumber);
                    break;
                }
                default: {
                    Toast.makeText(this, "The number you're trying to paste is invalid", Toast.LENGTH_SHORT).show();
                    clearAll();
                    return;
                }
            }
            // Only the lower bound can fail for a negative value, so the upper one is fixed to
            // false.
            greaterThanMaximum = false; // In case of negative number it can't be greater than maximum

        } else {
            switch (detectBase(currentNumber)) {
                case BINARY: {
                    // Binary digits are valid in every base; no conversion needed
                    shouldConvert = false;
                    // A string of 0s and 1s is read in the current base as it stands, so pasting
                    // 101 in decimal mode gives one hundred and one.
                    operationType = currentBase;

                    lowerThanMinimum = false; // sign can not be here
                    greaterThanMaximum = exceedsLimit(currentNumber, operationType);
                    break;
                }
                case DECIMAL: {
                    lowerThanMinimum = false; // No negative sign here

                    // Decimal digits are converted only where the current base cannot show 8 or 9.
                    // In hex, a pasted 109 is kept and read as hex 109, while in binary the same
                    // string is converted from decimal.
                    switch (currentBase) {
                        case BINARY: {
                            // conversion needed
                            shouldConvert = true;
                            operationType = DECIMAL;
                            break;
                        }
                        case DECIMAL:
                        case HEX: {
                            // No conversion needed
                            shouldConvert = false;
                            operationType = currentBase;
                            break;
                        }
                        case OCTAL: {
                            // conversion needed
                            shouldConvert = true;
                            operationType = DECIMAL;
                            break;
                        }
                        default: {
                            shouldConvert = true;
                            operationType = DECIMAL;
                        }
                    }

                    greaterThanMaximum = exceedsLimit(currentNumber, operationType);
                    break;
                }
                case HEX: {

                    // Letters A to F only fit hex, so every other base converts from hex, and the
                    // limit is checked as a hex digit count.
                    switch (currentBase) {
                        case BINARY:
                        case DECIMAL:
                        case OCTAL: {
                            // conversion needed
                            shouldConvert = true;
                            operationType = HEX;
                            break;
                        }
                        case HEX: {
                            // No conversion needed
                            shouldConvert = false;
                            operationType = HEX;
                            break;
                        }
                        default: {
                            shouldConvert = true;
                            operationType = HEX;
                        }
                    }

                    lowerThanMinimum = false; // Can contain A - F; Never negative
                    greaterThanMaximum = exceedsLimit(currentNumber, operationType);
                    break;
                }
                case OCTAL:
                    // Octal digits fit every base except binary. In decimal and hex they are read
                    // in that base, not as octal, and their limit is checked in that base too.
                    switch (currentBase) {
                        case BINARY: {
                            // conversion needed
                            shouldConvert = true;
                            operationType = OCTAL;
                            break;
                        }
                        case DECIMAL:
                        case HEX:
                        case OCTAL: {
                            // No conversion needed
                            shouldConvert = false;
                            operationType = currentBase;
                            break;
                        }
                        default: {
                            shouldConvert = true;
                            operationType = OCTAL;
                        }
                    }

                    lowerThanMinimum = false; // only numbers from 0 to 7 can be here. Never less than minimum
                    greaterThanMaximum = exceedsLimit(currentNumber, operationType);
                    break;
                default: {
                    // detectBase found no digit at all, which leaves nothing to paste.
                    clearAll();
                    Toast.makeText(this, "An error occurred while trying to paste", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // Check if number exceeds maximum or minimum size of BYTE, WORD etc.
        if (lowerThanMinimum || greaterThanMaximum) {
            // The size name only serves the message; an unknown dataSize leaves it empty.
            String currentDataSize = "";
            if (dataSize == BYTE) currentDataSize = "BYTE";
            else if (dataSize == WORD) currentDataSize = "WORD";
            else if (dataSize == DWORD) currentDataSize = "DWORD";
            else if (dataSize == QWORD) currentDataSize = "QWORD";

            Toast.makeText(this, "This number cannot be pasted because it doesn't fit in : " + currentDataSize, Toast.LENGTH_LONG).show();
            return;
        }

        // Convert if necessary
        String actualNumber;
        // The target of a conversion is the current base and its source is operationType; any pair
        // not listed keeps the string unchanged. In hex, only negative decimal values are
        // converted, because positive decimal and octal digits were already accepted as hex above.
        if (shouldConvert) {

            if (currentBase == BINARY) {
                if (operationType == DECIMAL) {

                    // decimalToBinary gets the bit width, so a negative value such as -5 becomes
                    // the binary form for the chosen size.
                    actualNumber = converter.decimalToBinary(currentNumber, getBitWidth());
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else if (operationType == HEX) {

                    actualNumber = converter.hexToBinary(currentNumber);
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else if (operationType == OCTAL) {

                    actualNumber = converter.octalToBinary(currentNumber);
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else {
                    actualNumber = currentNumber;
                }

            } else if (currentBase == DECIMAL) {
                if (operationType == HEX) {

                    actualNumber = converter.hexToDecimal(currentNumber, getBitWidth());
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else {
                    actualNumber = currentNumber;
                }

            } else if (currentBase == HEX) {
                if (operationType == DECIMAL && currentNumber.startsWith("-")) {

                    actualNumber = converter.decimalToHex(currentNumber, getBitWidth());
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else {
                    actualNumber = currentNumber;
                }

            } else if (currentBase == OCTAL) {
                if (operationType == DECIMAL) {

                    actualNumber = converter.decimalToOctal(currentNumber, getBitWidth());
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else if (operationType == HEX) {

                    actualNumber = converter.hexToOctal(currentNumber);
                    Toast.makeText(this, currentNumber + " was converted to " + actualNumber + " before pasting", Toast.LENGTH_LONG).show();

                } else {
                    actualNumber = currentNumber;
                }
            } else {
                actualNumber = currentNumber;
            }
        } else {
            actualNumber = currentNumber;
        }

        // From here the number enters the expression exactly as a typed operand would.
        insertPastedNumber(actualNumber);
    }

    // Puts a pasted number in the slot a typed digit would reach, but replaces that operand
    // outright instead of appending to it. Pasting an empty string or "0" leaves the state
    // unchanged. After NOT, the paste replaces the value to complement. A state that none of the
    // branches expect is only logged to analytics.
    private void insertPastedNumber(@NonNull String pastedNumber) {
        if (mainText.getText().equals("0") && firstOperand.equals("") && secondOperand.equals("") && activeOperator == Operator.operatorNone) {
            // first operand when zero
            if ( pastedNumber.equals("") || pastedNumber.equals("0") ) return;
            firstOperand = pastedNumber;
            mainText.setText(formatWithSeparators(firstOperand));
            updateDisplays(firstOperand);
        } else if (!firstOperand.equals("") && secondOperand.equals("") && activeOperator != Operator.operatorNone) {

            // first operand available. Second operand is zero
            if (activeOperator == Operator.operatorNot) {

                // adding digit for complement
                if (!pastedNumber.equals("") && !pastedNumber.equals("0")) {
                    firstOperand = pastedNumber;
                    mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
                    updateDisplays(firstOperand);
                }
            } else {
                // adding digit for second operand
                if ( pastedNumber.equals("") || pastedNumber.equals("0") ) return;
                // The first paste into an empty second operand sets it and shows the full
                // expression, with the conversion views following the new operand.
                secondOperand = pastedNumber;
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
                updateDisplays(secondOperand);
            }
        } else if (!firstOperand.equals("") && secondOperand.equals("") && activeOperator == Operator.operatorNone) {

            // first operand available. Second operand and operator are zero
            if ( pastedNumber.equals("") || pastedNumber.equals("0") ) return;
            firstOperand = pastedNumber;
            mainText.setText(formatWithSeparators(firstOperand));
            updateDisplays(firstOperand);
        } else if (!firstOperand.equals("") && !secondOperand.equals("") && activeOperator != Operator.operatorNone) {

            // first operand and second operand and operator available and waiting for equal to
            if ( pastedNumber.equals("") || pastedNumber.equals("0") ) return;
            // A second operand that already exists is replaced, not extended, so pasting 7 onto 12
            // + 34 gives 12 + 7.
            secondOperand = pastedNumber;
            mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
            updateDisplays(secondOperand);
        } else {
            logSelectContent("Number pasted", "Unexpected and Unhandled Case in number pasting", "Number pasting - " + firstOperand + " " + secondOperand + " " + mainText.getText() + " " + pastedNumber + " " + activeOperator + pendingOperator);
        }
    }

    // Undoes one step of entry. With only a first operand it drops that operand's last digit and
    // clears everything once it is empty. With an operator but no second operand it removes the
    // operator and keeps the first operand. With a second operand it drops that operand's last
    // digit and falls back to "first op" when none remain. A display of 0 clears everything.
    private void deleteLastDigit() {

        if (!mainText.getText().equals("0")) {

            if (!firstOperand.equals("") && activeOperator == Operator.operatorNone && secondOperand.equals("")) {

                // Works on the raw digits, never on the grouped display text, so a group space is
                // never what gets removed.
                firstOperand = firstOperand.substring(0, firstOperand.length() - 1);
                if (!firstOperand.equals("")) {
                    mainText.setText(formatWithSeparators(firstOperand));
                    updateDisplays(firstOperand);
                } else {
                    clearAll();
                }
            } else if (!firstOperand.equals("") && activeOperator != Operator.operatorNone && secondOperand.equals("")) {
                // first operand available, operator selected, not yet second operand
                activeOperator = Operator.operatorNone;
                mainText.setText(formatWithSeparators(firstOperand));
                updateDisplays(firstOperand);
            } else if (!firstOperand.equals("") && activeOperator != Operator.operatorNone && !secondOperand.equals("")) {
                // first operand, operator, and second operand available
                secondOperand = secondOperand.substring(0, secondOperand.length() - 1);
                // For example 12 + 34 becomes 12 + 3, then 12 +, and at that point the conversion
                // views show 12 again.
                if (!secondOperand.equals("")) {
                    updateDisplays(secondOperand);
                    mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
                } else {
                    updateDisplays(firstOperand);
                    mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
                }

            } else {
                logSelectContent("Back Button Clicked", "Strange and Unhandled Case", firstOperand + " " + secondOperand + " " + mainText.getText() + " " + activeOperator + " " + pendingOperator);
            }
        } else {
            // screen shows 0
            clearAll();
        }
    }

    // Called by the radio listener. It remembers the old base, enables the digit keys of the new
    // one, sets currentBase and converts the typed operands. previousBase must be taken before
    // currentBase changes, or the conversion would see the same base twice and do nothing.
    private void onNumberSystemChanged(int button) {
        previousBase = currentBase;
        switch (button) {
            case R.id.radioBinary:
                setBinaryLayout();
                currentBase = BINARY;
                break;
            case R.id.radioDecimal:
                setDecimalLayout();
                currentBase = DECIMAL;
                break;
            case R.id.radioHexaDecimal:
                setHexLayout();
                currentBase = HEX;
                break;
            case R.id.radioOctal:
                setOctalLayout();
                currentBase = OCTAL;
                break;
            default:
                setDecimalLayout();
                currentBase = DECIMAL;
                break;
        }

        convertToCurrentBase();
    }

    // Picks the ConverterActions method for the pair of previous and current base. When the two
    // are equal no branch matches, and the operands stay as they are.
    private void convertToCurrentBase() {
        ConverterActions actions = new ConverterActions();

        if (currentBase == BINARY) {
            if (previousBase == DECIMAL) {
                actions.convertDecimalToBinary();
            } else if (previousBase == HEX) {
                actions.convertHexToBinary();
            } else if (previousBase == OCTAL) {
                actions.convertOctalToBinary();
            }

        } else if (currentBase == DECIMAL) {
            if (previousBase == BINARY) {
                actions.convertBinaryToDecimal();
            } else if (previousBase == HEX) {
                actions.convertHexToDecimal();
            } else if (previousBase == OCTAL) {
                actions.convertOctalToDecimal();
            }

        } else if (currentBase == HEX) {
            if (previousBase == BINARY) {
                actions.convertBinaryToHex();
            } else if (previousBase == DECIMAL) {
                actions.convertDecimalToHex();
            } else if (previousBase == OCTAL) {
                actions.convertOctalToHex();
            }

        } else if (currentBase == OCTAL) {
            if (previousBase == BINARY) {
                actions.convertBinaryToOctal();
            } else if (previousBase == DECIMAL) {
                actions.convertDecimalToOctal();
            } else if (previousBase == HEX) {
                actions.convertHexToOctal();
            }
        }
    }

    // Resets the expression and every display to the empty state; the memory slot, base and data
    // size are left alone. Setting the four conversion views also fires their truncation watchers,
    // which reset the counters once the 0 fits.
    private void clearAll() {

        firstOperand = "";
        secondOperand = "";
        result = "";
        binaryText.setText("0");
        decimalText.setText("0");
        hexText.setText("0");
        octalText.setText("0");
        mainText.setText("0");
        activeOperator = Operator.operatorNone;
        pendingOperator = Operator.operatorNone;
    }

    // Records the pressed operator as pendingOperator and lets chainOperator decide what it means
    // for the expression. Equals is handled here instead. It does nothing without a complete
    // expression, where NOT needs only a first operand. It refuses division or modulo by a second
    // operand of exactly "0", and otherwise runs calculate. Any other id resets pendingOperator.
    private void onOperatorButton(View v) {
        
        switch (v.getId()) {
            case R.id.buttonAdd:
                pendingOperator = Operator.operatorAdd;
                break;
            case R.id.buttonSubtract:
                pendingOperator = Operator.operatorSub;
                break;
            case R.id.buttonMultiply:
                pendingOperator = Operator.operatorMul;
                break;
            case R.id.buttonDivide:
                pendingOperator = Operator.operatorDiv;
                break;
            case R.id.buttonMOD:
                pendingOperator = Operator.operatorMod;
                break;
            case R.id.buttonAND:
                pendingOperator = Operator.operatorAnd;
                break;
            case R.id.buttonOR:
                pendingOperator = Operator.operatorOr;
                break;
            case R.id.buttonXOR:
                pendingOperator = Operator.operatorXor;
                break;
            case R.id.buttonNOT:
                pendingOperator = Operator.operatorNot;
                break;
            case R.id.buttonLS:
                pendingOperator = Operator.operatorLs;
                break;
            case R.id.buttonRS:
                pendingOperator = Operator.operatorRs;
                break;
            case R.id.buttonEqualTo:

                if (firstOperand.equals("") || (secondOperand.equals("") && activeOperator != Operator.operatorNot)) {
                } else if (secondOperand.equals("0") && (activeOperator == Operator.operatorDiv || activeOperator == Operator.operatorMod)) {
                    Toast.makeText(getApplicationContext(), R.string.divByZero, Toast.LENGTH_SHORT).show();
                } else {
                    pendingOperator = Operator.operatorEq;
                    calculate();
                }

                return;
            default:
                pendingOperator = Operator.operatorNone;
                return;
        }

        chainOperator();
    }

    // Decides what a new operator means in the current state of the expression. A pending NOT
    // complement is computed first, and the new operator then becomes active inside calculate.
    // Starting with an operator on an empty display makes the first operand 0. With only a first
    // operand, or an operator but no second operand, the new operator is set or replaces the old
    // one. A full expression is calculated, and the new operator then waits for the next operand.
    private void chainOperator() {

        if (activeOperator == Operator.operatorNot && pendingOperator != Operator.operatorNone) {
            // complement is calculated before the next operator is applied
            calculate();
        } else if (mainText.getText().equals("0") && pendingOperator != Operator.operatorNone && activeOperator == Operator.operatorNone && secondOperand.equals("")) {
            // when user starts with operator, set first operand to zero
            firstOperand = "0";
            activeOperator = pendingOperator;
            // NOT is a prefix, so it is shown before its operand, while the binary operators are
            // shown after the first operand.
            if (activeOperator == Operator.operatorNot) {
                mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
            } else {
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
            }
        } else if (!firstOperand.equals("") && pendingOperator != Operator.operatorNone && activeOperator == Operator.operatorNone && secondOperand.equals("")) {
            // When secondOperand is empty, set new operator
            activeOperator = pendingOperator;
            if (activeOperator == Operator.operatorNot) {
                mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
            } else {
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
            }

        } else if (!firstOperand.equals("") && pendingOperator != Operator.operatorNone && activeOperator != Operator.operatorNone && secondOperand.equals("")) {
            // When secondOperand is empty, change the operator to the latest operator clicked
            activeOperator = pendingOperator;
            if (activeOperator == Operator.operatorNot) {
                mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
            } else {
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
            }
        } else if (firstOperand.equals("") || pendingOperator == Operator.operatorNone || activeOperator == Operator.operatorNone || secondOperand.equals("")) {
            // Reached only by states that none of the branches above accept; they are logged to
            // analytics and left unchanged.
            logSelectContent("Operator Clicked", "Strange and unhandled case", activeOperator + " " + pendingOperator + " " + mainText.getText() + " "
                    + firstOperand + " " + secondOperand);
        } else {
            // Every operand and both operators are present here, so the expression is evaluated
            // before the new operator takes over.
            calculate();
        }
    }

    // Applies activeOperator to the operands through RadixArithmetic, in the base of the checked
    // radio button and with the bit width of the data size. The result becomes the first operand,
    // so the next operator continues from it. Afterwards the second operand is cleared, and the
    // operator that triggered the calculation, if any, becomes active and is shown after the
    // result. Equals is turned into operatorNone first so the result stands alone.
    private void calculate() {
        
        if (pendingOperator == Operator.operatorEq) {
            pendingOperator = Operator.operatorNone;
        }
        
        try {
            
            switch (activeOperator) {
                case operatorAdd:
                    result = calculator.add(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorSub:
                    result = calculator.subtract(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorMul:
                    result = calculator.multiply(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorDiv:
                    result = calculator.divide(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorMod:
                    result = calculator.remainder(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorAnd:
                    result = calculator.and(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorOr:
                    result = calculator.or(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorXor:
                    result = calculator.xor(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorNot:
                    result = calculator.complement(radioGroup.getCheckedRadioButtonId(), firstOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorLs:
                    result = calculator.shiftLeft(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                case operatorRs:
                    result = calculator.shiftRight(radioGroup.getCheckedRadioButtonId(), firstOperand, secondOperand, getBitWidth());
                    firstOperand = result;
                    mainText.setText(formatWithSeparators(result));
                    break;
                default: {
                    // An active operator of operatorNone or operatorEq has nothing to apply, so
                    // the state is reset and the user is asked to clear.
                    logSelectContent("Performing Calculations", "Unexpected Operator", String.valueOf(activeOperator));
                    clearAll();
                    Toast.makeText(getApplicationContext(), R.string.errorMessage, Toast.LENGTH_SHORT).show();
                    Toast.makeText(getApplicationContext(), R.string.clearMessage, Toast.LENGTH_SHORT).show();
                }
            }

            // Check whether the result exceeds the selected data size
            if ( exceedsSizeLimit(result) ) {
                // The result is kept even when it exceeds the size; the user is only warned and
                // told to clear.
                Toast.makeText(getApplicationContext(), getString(R.string.resultLargeMessage) + getSizeLabel(), Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), R.string.clearMessage, Toast.LENGTH_SHORT).show();
            }

            // A zero result clears everything, pendingOperator included, so chaining from 0 starts
            // over with an empty expression.
            if (result.equals("0")) {
                clearAll();
            } else {
                updateDisplays(result);
            }

            secondOperand = "";
            // The operator pressed to trigger a chained calculation becomes the new active
            // operator; after equals it is operatorNone.
            activeOperator = pendingOperator;
            pendingOperator = Operator.operatorNone;
            if (activeOperator != Operator.operatorNone && activeOperator != Operator.operatorEq) {
                if (activeOperator == Operator.operatorNot) {
                    mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
                } else {
                    mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
                }
            }

        } catch (Exception e) {
            Crashlytics.log("Performing Calculations  -  " + e.getMessage());
            // Any exception, including a result too large for the size checks to parse, is logged
            // and resets the calculator.
            Crashlytics.logException(e);
            Toast.makeText(this, "An error occurred!", Toast.LENGTH_SHORT).show();
            clearAll();
        }
    }

    // Tells whether a pasted string, read in operationType, exceeds the positive limit of the data
    // size. Decimal compares the value with the signed maximum, and octal compares the digits read
    // as decimal with the octal maximum written the same way. Binary and hex compare the digit
    // count with the width. Any data size or type not listed returns true, which refuses the
    // paste.
    private boolean exceedsLimit(String calculation, int operationType) {
        switch(dataSize) {
            case BYTE:
                if (operationType == BINARY) {
                    return calculation.length() > BYTE_BINARY_LENGTH;
                } else if (operationType == DECIMAL) {
                    // BigInteger is used because a pasted string can be longer than any long. For
                    // example 200 is above 127 and does not fit a BYTE.
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_BYTE)) > 0;
                } else if (operationType == HEX) {
                    return calculation.length() > BYTE_HEXADECIMAL_LENGTH;
                } else if (operationType == OCTAL) {
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_OCTAL_BYTE)) > 0;
                }
                break;
            case WORD:
                if (operationType == BINARY) {
                    return calculation.length() > WORD_BINARY_LENGTH;
                } else if (operationType == DECIMAL) {
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_WORD)) > 0;
                } else if (operationType == HEX) {
                    return calculation.length() > WORD_HEXADECIMAL_LENGTH;
                } else if (operationType == OCTAL) {
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_OCTAL_WORD)) > 0;
                }
                break;
            case DWORD:
                if (operationType == BINARY) {
                    return calculation.length() > DWORD_BINARY_LENGTH;
                } else if (operationType == DECIMAL) {
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_DWORD)) > 0;
                } else if (operationType == HEX) {
                    return calculation.length() > DWORD_HEXADECIMAL_LENGTH;
                } else if (operationType == OCTAL) {
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_OCTAL_DWORD)) > 0;
                }
                break;
            case QWORD:
                if (operationType == BINARY) {
                    return calculation.length() > QWORD_BINARY_LENGTH;
                } else if (operationType == DECIMAL) {
                    return new BigInteger(calculation).compareTo(BigInteger.valueOf(MAXIMUM_QWORD)) > 0;
                } else if (operationType == HEX) {
                    return calculation.length() > QWORD_HEXADECIMAL_LENGTH;
                } else if (operationType == OCTAL) {
                    // For QWORD octal, a 22-digit string fits only when it starts with 1; one
                    // starting with 2 does not, nor does any longer string.
                    return calculation.length() > OCTAL_LAST_QWORD_DIGIT_LENGTH + 1 || (calculation.length() > OCTAL_LAST_QWORD_DIGIT_LENGTH && !calculation.startsWith(ONE));
                }
                break;
        }
        return true;
    }

    // Predicts, before a digit is appended, whether the longer operand would leave the data size,
    // so onDigitButton can ignore the key. A leading minus is dropped first. Hex and binary
    // compare the digit count with the width. Decimal and octal also look at the leading digits,
    // because their top digit is limited. Decimal checks only against the positive maximum.
    private boolean wouldOverflowDigits(@NonNull String initialOperand, @NonNull String addedDigit) {

        // Ignore the negative sign for available digits
        if (initialOperand.startsWith("-")) {
            initialOperand = initialOperand.substring(1);
        }

        if (dataSize == BYTE) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                // BYTE maximum 127: any 3-digit operand is full, 13 to 99 overflow with any digit,
                // and 12 takes only digits up to 7.
                return initialOperand.length() >= 3 || (initialOperand.length() == 2
                        && (Byte.parseByte(initialOperand) > 12
                        || (Byte.parseByte(initialOperand) == 12 && Byte.parseByte(addedDigit) > 7)));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return initialOperand.length() >= BYTE_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                // Octal 377 is the BYTE maximum, so a two-digit operand may grow to three digits
                // only if it starts with 1, 2 or 3; 40 followed by any digit exceeds 377.
                return initialOperand.length() >= 3 || (initialOperand.length() == 2 && !initialOperand.startsWith("1")
                        && !initialOperand.startsWith("2") && !initialOperand.startsWith("3"));

            } else { // Binary
                return initialOperand.length() >= BYTE_BINARY_LENGTH;
            }
        } else if (dataSize == WORD) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                // WORD maximum 32767: a 4-digit operand above 3276 cannot grow, and 3276 takes 7
                // but not 8 or 9.
                return initialOperand.length() >= 5 || (initialOperand.length() == 4
                        && (Short.parseShort(initialOperand) > 3276
                        || (Short.parseShort(initialOperand) == 3276 && Short.parseShort(addedDigit) > 7)));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return initialOperand.length() >= WORD_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                // Octal 177777 has six digits and starts with 1, so a five-digit operand may only
                // grow when it starts with 1.
                return initialOperand.length() >= 6 || (initialOperand.length() == 5 && !initialOperand.startsWith("1"));
            } else { // Binary
                return initialOperand.length() >= WORD_BINARY_LENGTH;
            }
        } else if (dataSize == DWORD) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                // DWORD maximum 2147483647: nine-digit operands above 214748364 are full, and
                // 214748364 accepts only digits up to 7.
                return initialOperand.length() >= 10 || (initialOperand.length() == 9
                        && (Integer.parseInt(initialOperand) > 214748364
                        || (Integer.parseInt(initialOperand) == 214748364 && Integer.parseInt(addedDigit) > 7)));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return initialOperand.length() >= DWORD_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                // Octal 37777777777 has eleven digits and starts with 3, so ten digits may grow
                // only when they start with 1, 2 or 3.
                return initialOperand.length() >= 11 || (initialOperand.length() == 10 && !initialOperand.startsWith("1")
                        && !initialOperand.startsWith("2") && !initialOperand.startsWith("3"));

            } else { // Binary
                return initialOperand.length() >= DWORD_BINARY_LENGTH;
            }
        } else { // QWORD
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                // QWORD maximum 9223372036854775807: an 18-digit operand above 922337203685477580
                // is full, and that exact prefix accepts only digits up to 7. Parsing 18 digits
                // into a long cannot overflow.
                return initialOperand.length() >= 19 || (initialOperand.length() == 18
                        && (Long.parseLong(initialOperand) > 922337203685477580L
                        || (Long.parseLong(initialOperand) == 922337203685477580L && Integer.parseInt(addedDigit) > 7)));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return initialOperand.length() >= QWORD_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                // A 21-digit operand may grow to 22 digits only when it starts with 1, which
                // matches the 64-bit octal limit.
                return initialOperand.length() >= OCTAL_LAST_QWORD_DIGIT_LENGTH + 1 || (initialOperand.length() == OCTAL_LAST_QWORD_DIGIT_LENGTH && !initialOperand.startsWith(ONE));

            } else { // Binary
                return initialOperand.length() >= QWORD_BINARY_LENGTH;
            }
        }
    }

    // Reads back the enum names written by savePreferences. Any other text becomes operatorNone,
    // including "null", "operatorNone" and "operatorEq", so equals is never restored as active.
    private Operator parseOperator(String operatorString) {
        switch(operatorString) {
            case "operatorAdd":
                return Operator.operatorAdd;
            case "operatorSub":
                return Operator.operatorSub;
            case "operatorMul":
                return Operator.operatorMul;
            case "operatorDiv":
                return Operator.operatorDiv;
            case "operatorMod":
                return Operator.operatorMod;
            case "operatorAnd":
                return Operator.operatorAnd;
            case "operatorOr":
                return Operator.operatorOr;
            case "operatorXor":
                return Operator.operatorXor;
            case "operatorNot":
                return Operator.operatorNot;
            case "operatorLs":
                return Operator.operatorLs;
            case "operatorRs":
                return Operator.operatorRs;
            default:
                return Operator.operatorNone;
        }
    }

    // Title for the copy dialog; an unknown view gets an empty title.
    private String getViewName(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.textBinary:
                return "Binary";
            case R.id.textDecimal:
                return "Decimal";
            case R.id.textHexaDecimal:
                return "HexaDecimal";
            case R.id.textOctal:
                return "Octal";
            case R.id.textMain:
                return "Result";
        }

        return "";
    }

    // Current text of the clicked number view as displayed, group spaces included; an unknown view
    // gives an empty string.
    private String getDisplayText(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.textBinary:
                return binaryText.getText().toString();
            case R.id.textDecimal:
                return decimalText.getText().toString();
            case R.id.textHexaDecimal:
                return hexText.getText().toString();
            case R.id.textOctal:
                return octalText.getText().toString();
            case R.id.textMain:
                return mainText.getText().toString();
        }

        return "";
    }

    // Symbol placed between or before the operands in the main display. operatorEq and
    // operatorNone have no symbol: they are logged to analytics and shown as an empty string.
    private String getOperatorSymbol(@NonNull Operator operator) {
        switch (operator) {
            case operatorAdd:
                return "+";
            case operatorSub:
                return "-";
            case operatorMul:
                return "*";
            case operatorDiv:
                return "/";
            case operatorMod:
                return "%";
            case operatorAnd:
                return "AND";
            case operatorOr:
                return "OR";
            case operatorXor:
                return "XOR";
            case operatorNot:
                return "NOT";
            case operatorLs:
                return "<<";
            case operatorRs:
                return ">>";
            case operatorEq:
                logSelectContent("Getting Operator String", "Unexpected Case", "Equal To Operator");
                return "";
            default:
                logSelectContent("Getting Operator String", "Unexpected Case", "Unknown Operator " + operator);
                return "";
        }
    }

    // Sends a select-content analytics event, used here for failures and unexpected states. The
    // item name and the content type both carry item_name and content_type joined without a
    // separator.
    private void logSelectContent(String item_id, String item_name, String content_type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name + content_type);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, item_name + content_type);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // Accepts a purchase only if its payload equals the string that showUpgradeDialog sends with
    // launchPurchaseFlow.
    private boolean isPayloadValid(@NonNull Purchase purchase) {
        return purchase.getPayload().equals("7ash9nazg4krimp5");
    }

    // Keeps 0 to 9, A to F and the minus sign, upper-casing each character first, and drops
    // everything else, spaces included; a lower-case ab becomes AB. Minus signs are kept wherever
    // they appear, and isValidNumber then rejects any that is not leading.
    private String filterValidDigits(@NonNull String dirtyNumber) {

        String filteredNumber = "";
        for (int i = 0; i < dirtyNumber.length(); i++) {

            char currentDigit = Character.toUpperCase(dirtyNumber.charAt(i));
            if (currentDigit == '0' || currentDigit == '1' || currentDigit == '2' || currentDigit == '3' || currentDigit == '4' || currentDigit == '5' ||
                    currentDigit == '6' || currentDigit == '7' || currentDigit == '8' || currentDigit == '9' || currentDigit == 'A' || currentDigit == 'B' ||
                    currentDigit == 'C' || currentDigit == 'D' || currentDigit == 'E' || currentDigit == 'F' || currentDigit == '-') {
                filteredNumber = filteredNumber.concat(String.valueOf(currentDigit));
            }
        }

        return filteredNumber;
    }

    // Tells whether a negative pasted decimal lies below the data size's minimum; for example -129
    // is below the BYTE minimum of -128. Doubles represent every integer down to the DWORD minimum
    // exactly, but not all values near the 64-bit minimum, so QWORD compares with BigInteger.
    private boolean isBelowMinimum(@NonNull String operand) {

        switch (dataSize) {
            case BYTE:
                return Double.parseDouble(operand) < MINIMUM_BYTE;
            case WORD:
                return Double.parseDouble(operand) < MINIMUM_WORD;
            case DWORD:
                return Double.parseDouble(operand) < MINIMUM_DWORD;
            case QWORD:
                return new BigInteger(operand).compareTo(BigInteger.valueOf(MINIMUM_QWORD)) < 0;
        }

        return true; // if ever comes to this line, it will return true and not allow pasting that number
    }

    // Bit count of the data size, passed to RadixArithmetic and to BaseConverter's decimal
    // conversions; an unknown size counts as 64.
    private int getBitWidth() {
        switch (dataSize) {
            case BYTE:
                return BYTE_BINARY_LENGTH;
            case WORD:
                return WORD_BINARY_LENGTH;
            case DWORD:
                return DWORD_BINARY_LENGTH;
            case QWORD:
            default:
                return QWORD_BINARY_LENGTH;
        }
    }

    // Size name appended to the result-too-large message; empty for an unknown size.
    private String getSizeLabel() {
        switch (dataSize) {
            case BYTE:
                return getString(R.string.byteSize);
            case WORD:
                return getString(R.string.wordSize);
            case DWORD:
                return getString(R.string.dwordSize);
            case QWORD:
                return getString(R.string.qwordSize);
        }

        return "";
    }

    // Copies the expression as it stands into the memory slot, operator included, and records the
    // base it was typed in so recallMemory can convert it later. The recall and clear keys are
    // enabled even when the saved expression is empty.
    private void storeMemory() {
        savedFirstOperand = firstOperand;
        savedSecondOperand = secondOperand;
        savedOperator = activeOperator;
        setAllMemoryButtonsEnabled();

        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioBinary:
                memorySaveBase = BINARY;
                break;
            case R.id.radioDecimal:
                memorySaveBase = DECIMAL;
                break;
            case R.id.radioHexaDecimal:
                memorySaveBase = HEX;
                break;
            case R.id.radioOctal:
                memorySaveBase = OCTAL;
                break;
            default:
                // Do nothing
                break;
        }
    }

    // Restores the memory slot into the expression. The base at recall is recorded, and when it
    // differs from the base at save, each stored operand is converted from one to the other. "0"
    // needs no conversion, and an empty second operand is left empty. The main display and the
    // conversion views then show the expression in the shape its operator requires.
    private void recallMemory() {

        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radioBinary:
                memoryRecallBase = BINARY;
                break;
            case R.id.radioDecimal:
                memoryRecallBase = DECIMAL;
                break;
            case R.id.radioHexaDecimal:
                memoryRecallBase = HEX;
                break;
            case R.id.radioOctal:
                memoryRecallBase = OCTAL;
                break;
            default:
                // Do nothing
                break;
        }

        firstOperand = savedFirstOperand;
        secondOperand = savedSecondOperand;
        activeOperator = savedOperator;

        if (firstOperand.equals("")) {
            clearAll();
            return; // if one is empty, then any empty string can lead to crashes
        }

        if (memorySaveBase != memoryRecallBase) { // No need to shift between bases if the current base is same as the one when memory was saved
            if (memorySaveBase == BINARY && memoryRecallBase == DECIMAL) {

                // Decimal conversions take the bit width of the current data size, so a value
                // saved under one size is read with the width in force at recall.
                if (!firstOperand.equals("0")) firstOperand = converter.binaryToDecimal(firstOperand, getBitWidth());
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.binaryToDecimal(secondOperand, getBitWidth());
            } else if (memorySaveBase == BINARY && memoryRecallBase == HEX) {

                if (!firstOperand.equals("0")) firstOperand = converter.binaryToHex(firstOperand);
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.binaryToHex(secondOperand);
            } else if (memorySaveBase == BINARY && memoryRecallBase == OCTAL) {

                if (!firstOperand.equals("0")) firstOperand = converter.binaryToOctal(firstOperand);
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.binaryToOctal(secondOperand);
            } else if (memorySaveBase == DECIMAL && memoryRecallBase == BINARY) {

                if (!firstOperand.equals("0")) firstOperand = converter.decimalToBinary(firstOperand, getBitWidth());
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.decimalToBinary(secondOperand, getBitWidth());
            } else if (memorySaveBase == DECIMAL && memoryRecallBase == HEX) {

                if (!firstOperand.equals("0")) firstOperand = converter.decimalToHex(firstOperand, getBitWidth());
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.decimalToHex(secondOperand, getBitWidth());
            } else if (memorySaveBase == DECIMAL && memoryRecallBase == OCTAL) {

                if (!firstOperand.equals("0")) firstOperand = converter.decimalToOctal(firstOperand, getBitWidth());
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.decimalToOctal(secondOperand, getBitWidth());
            } else if (memorySaveBase == HEX && memoryRecallBase == BINARY) {

                if (!firstOperand.equals("0")) firstOperand = converter.hexToBinary(firstOperand);
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.hexToBinary(secondOperand);
            } else if (memorySaveBase == HEX && memoryRecallBase == DECIMAL) {

                if (!firstOperand.equals("0")) firstOperand = converter.hexToDecimal(firstOperand, getBitWidth());
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.hexToDecimal(secondOperand, getBitWidth());
            } else if (memorySaveBase == HEX && memoryRecallBase == OCTAL) {

                if (!firstOperand.equals("0")) firstOperand = converter.hexToOctal(firstOperand);
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.hexToOctal(secondOperand);
            } else if (memorySaveBase == OCTAL && memoryRecallBase == BINARY) {

                if (!firstOperand.equals("0")) firstOperand = converter.octalToBinary(firstOperand);
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.octalToBinary(secondOperand);
            } else if (memorySaveBase == OCTAL && memoryRecallBase == DECIMAL) {

                if (!firstOperand.equals("0")) firstOperand = converter.octalToDecimal(firstOperand, getBitWidth());
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.octalToDecimal(secondOperand, getBitWidth());
            } else if (memorySaveBase == OCTAL && memoryRecallBase == HEX) {

                if (!firstOperand.equals("0")) firstOperand = converter.octalToHex(firstOperand);
                if (!secondOperand.equals("") && !secondOperand.equals("0")) secondOperand = converter.octalToHex(secondOperand);
            }
        }

        // Without an operator, only the first operand is shown. With one, a missing or zero second
        // operand shows "first op" or "NOT first", and a present one shows the whole expression,
        // with the conversion views following the second operand.
        if (activeOperator == Operator.operatorNone) {
            mainText.setText(formatWithSeparators(firstOperand));
            updateDisplays(firstOperand);
        } else {
            if (secondOperand.equals("0") || secondOperand.equals("")) {
                if (activeOperator == Operator.operatorNot) {
                    mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
                    updateDisplays(firstOperand);
                } else {
                    mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
                    updateDisplays(firstOperand);
                }
            } else {
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
                updateDisplays(secondOperand);
            }
        }
    }

    // Resets the memory slot to the values that onCreate treats as empty and leaves only the save
    // key enabled.
    private void clearMemory() {
        savedFirstOperand = "0";
        savedSecondOperand = "0";
        savedOperator = Operator.operatorNone;
        setMemorySaveOnly();
    }

    // Save acts only when the main display has text. Recall calls clearAll first so that no part
    // of the current expression survives next to the recalled one. Clear empties the slot.
    private void onMemoryButton(View v) {

        switch (v.getId()) {
            case R.id.buttonMemorySave:
                if (!mainText.getText().equals("")) storeMemory();
                break;
            case R.id.buttonMemoryRecall:
                clearAll(); // to clear all information about currently stored operands
                recallMemory();
                break;
            case R.id.buttonMemoryClear:
                clearMemory();
                break;
        }
    }

    // Text of a digit key, with hex digits already in upper case; any other id gives an empty
    // string.
    private String getDigitText(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.button0:
                return "0";
            case R.id.button1:
                return "1";
            case R.id.button2:
                return "2";
            case R.id.button3:
                return "3";
            case R.id.button4:
                return "4";
            case R.id.button5:
                return "5";
            case R.id.button6:
                return "6";
            case R.id.button7:
                return "7";
            case R.id.button8:
                return "8";
            case R.id.button9:
                return "9";
            case R.id.buttonA:
                return "A";
            case R.id.buttonB:
                return "B";
            case R.id.buttonC:
                return "C";
            case R.id.buttonD:
                return "D";
            case R.id.buttonE:
                return "E";
            case R.id.buttonF:
                return "F";
        }

        return "";
    }

    // Returns the smallest base whose digits cover the string, testing the most demanding digits
    // first. Any A to F gives HEX, else any 8 or 9 gives DECIMAL, else any 2 to 7 gives OCTAL,
    // else any 0 or 1 gives BINARY. Other characters such as a minus sign are ignored, and a
    // string without digits gives 0. For example 1077 is OCTAL and 1097 is DECIMAL.
    private int detectBase(@NonNull String number) {
        char[] numberChars = number.toCharArray();

        for (char currentDigit : numberChars)
            if (currentDigit == 'A' || currentDigit == 'B' || currentDigit == 'C' || currentDigit == 'D' || currentDigit == 'E' || currentDigit == 'F')
                return HEX;

        for (char currentDigit : numberChars)
            if (currentDigit == '8' || currentDigit == '9')
                return DECIMAL;

        for (char currentDigit : numberChars)
            if (currentDigit == '2' || currentDigit == '3' || currentDigit == '4' || currentDigit == '5' || currentDigit == '6' || currentDigit == '7')
                return OCTAL;

        for (char currentDigit : numberChars)
            if (currentDigit == '0' || currentDigit == '1')
                return BINARY;

        return 0; // no digits found
    }

    // Accepts an optional leading minus followed only by hex digits, but a negative number may not
    // contain A to F, since negatives are read as decimal. For example -1A and 1-2 are rejected,
    // while -12 and 1A are accepted. The empty string passes, which is why pasteFromClipboard
    // tests for it separately.
    private boolean isValidNumber(@NonNull String number) {

        if (number.startsWith("-")) {

            // To allow for paste, first number after removing negative sign should not be hex
            if (detectBase(number.substring(1)) == HEX)
                return false;
            else {
                number = number.substring(1);
            }
        }

        for (char currentDigit : number.toCharArray())
            if (currentDigit != '0' && currentDigit != '1' && currentDigit != '2' && currentDigit != '3' && currentDigit != '4' &&
                    currentDigit != '5' && currentDigit != '6' && currentDigit != '7' && currentDigit != '8' && currentDigit != '9' &&
                    currentDigit != 'A' && currentDigit != 'B' && currentDigit != 'C' && currentDigit != 'D' && currentDigit != 'E' && currentDigit != 'F')
                return false;

        return true;
    }

    // Sorts a key by its view id. Digit keys 0 to F are operands, and the arithmetic, logic, shift
    // and equals keys are operators. Clear, back and the three memory keys have their own
    // categories, and anything else is buttonError.
    private ButtonType classifyButton(View v) {
        int id = v.getId();

        if (id == R.id.button0 || id == R.id.button1 || id == R.id.button2 || id == R.id.button3 || id == R.id.button4 || id == R.id.button5 ||
                id == R.id.button6 || id == R.id.button7 || id == R.id.button8 || id == R.id.button9 || id == R.id.buttonA || id == R.id.buttonB ||
                id == R.id.buttonC || id == R.id.buttonD || id == R.id.buttonE || id == R.id.buttonF) {
            return ButtonType.buttonOperand;
        } else if (id == R.id.buttonAdd || id == R.id.buttonSubtract || id == R.id.buttonMultiply || id == R.id.buttonDivide || id == R.id.buttonMOD ||
                id == R.id.buttonAND || id == R.id.buttonOR || id == R.id.buttonXOR || id == R.id.buttonNOT || id == R.id.buttonLS || id == R.id.buttonRS ||
                id == R.id.buttonEqualTo) {
            return ButtonType.buttonOperator;
        } else if (id == R.id.buttonClear) {
            return ButtonType.buttonClear;
        } else if (id == R.id.buttonBack) {
            return ButtonType.buttonBack;
        } else if (id == R.id.buttonMemorySave || id == R.id.buttonMemoryRecall || id == R.id.buttonMemoryClear) {
            return ButtonType.buttonMemory;
        }
        return ButtonType.buttonError;
    }

    // Appends a typed digit to whichever operand the expression is waiting for. An empty
    // expression takes the digit as the first operand but ignores 0, so numbers never start with
    // zero. After NOT, the digit extends the value to complement. After a binary operator, the
    // first digit starts the second operand and later digits extend it. An operand of "0" is
    // replaced rather than extended, so NOT 0 followed by 5 becomes NOT 5.
    private void onDigitButton(View v) {
        
        String operand = getDigitText(v);
        String historyString;

        if (mainText.getText().equals("0") && firstOperand.equals("") && secondOperand.equals("") && activeOperator == Operator.operatorNone) {
            // first operand when zero
            if (operand.equals("0")) return;
            firstOperand = operand;
            mainText.setText(formatWithSeparators(firstOperand));
            updateDisplays(firstOperand);
        } else if (!firstOperand.equals("") && secondOperand.equals("") && activeOperator != Operator.operatorNone) {

            // first operand available. Second operand is zero
            if (activeOperator == Operator.operatorNot) {

                // Checking whether adding a digit will overflow the digits available currently
                if (wouldOverflowDigits(firstOperand, operand)) return;

                // adding digit for complement
                firstOperand = firstOperand.equals("0") ? operand : firstOperand + operand;
                mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
                updateDisplays(firstOperand);
            } else {
                // adding digit for second operand
                if (!operand.equals("0")) {
                    // The first digit of the second operand is taken as is, 0 included, without an
                    // overflow check; the next digit then replaces a lone 0.
                    secondOperand = operand;
                } else {
                    secondOperand = "0";
                }
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
                updateDisplays(secondOperand);
            }
        } else if (!firstOperand.equals("") && !secondOperand.equals("") && activeOperator != Operator.operatorNone) {

            // Checking whether adding a digit will overflow the digits available currently
            if (wouldOverflowDigits(secondOperand, operand)) return;

            // For example, with a second operand of 0, typing 5 gives 5, while with 12 it gives
            // 125.
            secondOperand = secondOperand.equals("0") ? operand : secondOperand + operand;

            mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
            updateDisplays(secondOperand);
        } else if (!firstOperand.equals("") && secondOperand.equals("") && activeOperator == Operator.operatorNone) {

            // first operand available. Second operand and operator are zero

            // Checking whether adding a digit will overflow the digits available currently
            if (wouldOverflowDigits(firstOperand, operand)) return;

            firstOperand = firstOperand.equals("0") ? operand : firstOperand + operand;
            mainText.setText(formatWithSeparators(firstOperand));
            updateDisplays(firstOperand);
        } else {
            // Unexpected states are logged to analytics with the full expression and are not
            // changed.
            historyString = firstOperand + " " + secondOperand + " " + mainText.getText() + " " + operand + " " + activeOperator + pendingOperator;
            logSelectContent("Operand Clicked", "Unexpected and Unhandled Case", historyString);
        }
    }

    // Groups an operand for the main display according to the current base: fours for binary and
    // hex, threes for decimal and octal. An unknown base leaves grouping type 0, which groupDigits
    // returns unchanged.
    @NonNull
    private String formatWithSeparators(@NonNull String operandWithoutSeparators) {

        // 3 corresponds to OCTAL and DECIMAL
        // 4 corresponds to BINARY and HEX
        int groupingType = 0;

        if (currentBase == BINARY || currentBase == HEX) {
            groupingType = GROUP4;
        } else if (currentBase == DECIMAL || currentBase == OCTAL) {
            groupingType = GROUP3;
        }

        return groupDigits(operandWithoutSeparators, groupingType);
    }

    // Inserts a space between groups of three or four digits, counting from the right. The digits
    // are reversed, cut from the front into chunks with a space after each, and reversed back,
    // which leaves one leading space that substring(1) removes. With threes, 1234567 reversed is
    // 7654321, cut into "765 432 1 ", reversed to " 1 234 567" and trimmed to 1 234 567.
    @NonNull
    private String groupDigits(@NonNull String operand, int groupingType) {

        // Empty and "0" pass through unchanged, and a minus sign is kept outside the groups by
        // grouping only the digits after it.
        if (operand.equals("")) {
            return "";
        } else if (operand.equals("0")) {
            return "0";
        } else if (operand.startsWith("-")) {
            // the sign stands before the groups, not in one
            return "-" + groupDigits(operand.substring(1), groupingType);
        } else if (groupingType != GROUP3 && groupingType != GROUP4) {
            // only groups of 3 or 4 digits are supported
            return operand;
        }

        String operandGroup;

        String remainingDigits = new StringBuilder(operand).reverse().toString();
        StringBuilder builder = new StringBuilder();

        if (groupingType == GROUP3) {

            // Up to three digits form a single group, so 123 is returned as it is.
            if (remainingDigits.length() < 4) return operand;

            while (remainingDigits.length() > 0) {
                if (remainingDigits.length() > 3) {
                    operandGroup = remainingDigits.substring(0, 3);
                    remainingDigits = remainingDigits.substring(3);
                } else {
                    operandGroup = remainingDigits;
                    remainingDigits = "";
                }

                builder.append(operandGroup).append(" ");
            }
        } else if (groupingType == GROUP4) {
            // Up to four digits form a single group, so 1011 stays unchanged, while 101101 becomes
            // 10 1101.
            if (remainingDigits.length() < 5) return operand;

            while (remainingDigits.length() > 0) {
                if (remainingDigits.length() > 4) {
                    operandGroup = remainingDigits.substring(0, 4);
                    remainingDigits = remainingDigits.substring(4);
                } else {
                    operandGroup = remainingDigits;
                    remainingDigits = "";
                }

                builder.append(operandGroup).append(" ");
            }
        }

        return builder.reverse().toString().substring(1);
    }

    // Checks a calculation result, in the base of the checked radio button, against the data size.
    // Decimal results must lie within the signed range, and octal results below the octal maximum,
    // compared in the same way as in exceedsLimit. Hex and binary results must fit the digit
    // width. A decimal or octal string too long for a long makes parseLong throw, and calculate
    // catches that and resets.
    private boolean exceedsSizeLimit(@NonNull String operand) {
        if (dataSize == BYTE) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                // For example, a BYTE result of 200 or -129 lies outside -128 to 127 and triggers
                // the warning.
                return Long.parseLong(operand) > MAXIMUM_BYTE || Long.parseLong(operand) < MINIMUM_BYTE;

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return operand.length() > BYTE_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                // Octal digits read as decimal keep their octal order, so a BYTE result of 400
                // exceeds 377.
                return Long.parseLong(operand) > MAXIMUM_OCTAL_BYTE;

            } else { // Binary
                return operand.length() > BYTE_BINARY_LENGTH;
            }
        } else if (dataSize == WORD) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                return Long.parseLong(operand) > MAXIMUM_WORD  || Long.parseLong(operand) < MINIMUM_WORD;

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return operand.length() > WORD_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                return Long.parseLong(operand) > MAXIMUM_OCTAL_WORD;

            } else { // Binary
                return operand.length() > WORD_BINARY_LENGTH;
            }
        } else if (dataSize == DWORD) {
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                return Long.parseLong(operand) > MAXIMUM_DWORD  || Long.parseLong(operand) < MINIMUM_DWORD;

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return operand.length() > DWORD_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                return Long.parseLong(operand) > MAXIMUM_OCTAL_DWORD;

            } else { // Binary
                return operand.length() > DWORD_BINARY_LENGTH;
            }
        } else { // QWORD
            if (radioGroup.getCheckedRadioButtonId() == R.id.radioDecimal) {

                return Long.parseLong(operand) > MAXIMUM_QWORD  || Long.parseLong(operand) < MINIMUM_QWORD;

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioHexaDecimal) {
                return operand.length() > QWORD_HEXADECIMAL_LENGTH;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.radioOctal) {

                // A 22-digit octal number fits only when its first digit is 1
                if (operand.length() < (OCTAL_LAST_QWORD_DIGIT_LENGTH + 1) || (operand.length() == (OCTAL_LAST_QWORD_DIGIT_LENGTH + 1) && operand.startsWith(ONE)))
                    return false;
                else
                    return true;
            } else { // Binary
                return operand.length() > QWORD_BINARY_LENGTH;
            }
        }
    }

    // Converts the operands on the main display after the number system has changed
    private class ConverterActions {

        /**
         * Every conversion first checks canConvertOperands. If that fails, only the main display
         * is reset to 0 and the operands stay as they were. Otherwise the first operand is
         * converted, along with the second when present, and showConvertedOperands redraws the
         * main display. Conversions to or from decimal take the bit width and the others do not.
         */
        private void convertBinaryToDecimal() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.binaryToDecimal(firstOperand, getBitWidth());
            if (!secondOperand.equals("")) secondOperand = converter.binaryToDecimal(secondOperand, getBitWidth());
            showConvertedOperands();
        }

        /**
         * Same steps as the binary-to-decimal conversion, from binary to hex, without a bit width.
         */
        private void convertBinaryToHex() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.binaryToHex(firstOperand);
            if (!secondOperand.equals("")) secondOperand = converter.binaryToHex(secondOperand);
            showConvertedOperands();
        }

        private void convertBinaryToOctal() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.binaryToOctal(firstOperand);
            if (!secondOperand.equals("")) secondOperand = converter.binaryToOctal(secondOperand);
            showConvertedOperands();
        }

        /**
         * Decimal input is converted with the current bit width, so a negative decimal operand
         * takes the binary form for that size.
         */
        private void convertDecimalToBinary() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.decimalToBinary(firstOperand, getBitWidth());
            if (!secondOperand.equals("")) secondOperand = converter.decimalToBinary(secondOperand, getBitWidth());
            showConvertedOperands();
        }

        private void convertDecimalToHex() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.decimalToHex(firstOperand, getBitWidth());
            if (!secondOperand.equals("")) secondOperand = converter.decimalToHex(secondOperand, getBitWidth());
            showConvertedOperands();
        }

        private void convertDecimalToOctal() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.decimalToOctal(firstOperand, getBitWidth());
            if (!secondOperand.equals("")) secondOperand = converter.decimalToOctal(secondOperand, getBitWidth());
            showConvertedOperands();
        }

        private void convertHexToBinary() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.hexToBinary(firstOperand);
            if (!secondOperand.equals("")) secondOperand = converter.hexToBinary(secondOperand);
            showConvertedOperands();
        }

        private void convertHexToDecimal() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.hexToDecimal(firstOperand, getBitWidth());
            if (!secondOperand.equals("")) secondOperand = converter.hexToDecimal(secondOperand, getBitWidth());
            showConvertedOperands();
        }

        private void convertHexToOctal() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.hexToOctal(firstOperand);
            if (!secondOperand.equals("")) secondOperand = converter.hexToOctal(secondOperand);
            showConvertedOperands();
        }

        private void convertOctalToBinary() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.octalToBinary(firstOperand);
            if (!secondOperand.equals("")) secondOperand = converter.octalToBinary(secondOperand);
            showConvertedOperands();
        }

        private void convertOctalToDecimal() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.octalToDecimal(firstOperand, getBitWidth());
            if (!secondOperand.equals("")) secondOperand = converter.octalToDecimal(secondOperand, getBitWidth());
            showConvertedOperands();
        }

        private void convertOctalToHex() {
            if (!canConvertOperands()) {
                mainText.setText("0");
                return;
            }
            firstOperand = converter.octalToHex(firstOperand);
            if (!secondOperand.equals("")) secondOperand = converter.octalToHex(secondOperand);
            showConvertedOperands();
        }

        // Nothing is converted without a first operand, or when a second operand stands without an operator
        private boolean canConvertOperands() {
            return !firstOperand.equals("") && (secondOperand.equals("") || activeOperator != Operator.operatorNone);
        }

        /**
         * Redraws the main display in the shape the expression has: the full expression when a
         * second operand exists, the first operand alone without an operator, NOT before it, or a
         * binary operator after it. The conversion views are left as they are.
         */
        private void showConvertedOperands() {
            if (!secondOperand.equals("")) {
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator) + " " + formatWithSeparators(secondOperand));
            } else if (activeOperator == Operator.operatorNone) {
                mainText.setText(formatWithSeparators(firstOperand));
            } else if (activeOperator == Operator.operatorNot) {
                mainText.setText(getOperatorSymbol(activeOperator) + " " + formatWithSeparators(firstOperand));
            } else {
                mainText.setText(formatWithSeparators(firstOperand) + " " + getOperatorSymbol(activeOperator));
            }
        }
    }
}
