/*
 * Tests the registration form opened from MobileClient's menu. Before each test, openFilledForm
 * fills in a form that passes every check. Each rule test then breaks one field and uses faults to
 * press the email button. faults returns the lines of the error dialog, or an empty list when the
 * form went through and started the email screen.
 */
package mobileclient.client;

import static mobileclient.client.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private Register register;

	/** The card validity a number of years from now, as MM/yy. */
	static String validity(int years) {
		// The year is taken modulo 100 and padded with %02d, so a year ending in 99 plus 2 gives
		// "06/01".
		return String.format("06/%02d", (Calendar.getInstance().get(Calendar.YEAR) + years) % 100);
	}

	/** Opens Register from MobileClient's menu and fills in a correct form. */
	static Register openFilledForm() {
		Activity client = launch();
		// Menu.FIRST + 2 is the registration entry.
		client.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(Menu.FIRST + 2));
		Register register = (Register) startNext(client);
		// Position 0 of each spinner is the prompt, so it counts as missing; position 1 is the
		// first real choice, which shows up as "Mr" and "Visa" in the extras.
		select(register, R.id.genderspinner, 1);
		select(register, R.id.creditcardspinner, 1);
		// fields and values are parallel arrays; the validity lies two years ahead, which is
		// inside the accepted range.
		int[] fields = { R.id.title, R.id.name, R.id.surname, R.id.birthday, R.id.street, R.id.zip, R.id.region, R.id.mail,
				R.id.registrationnumber, R.id.promotionnumber, R.id.creditcardnumber, R.id.valid };
		String[] values = { "Dr", "Max", "Muster", "01.01.1980", "Hauptstrasse 1", "10115", "Berlin", "max@example.org",
				"0301234567", "0307654321", "4111111111111111", validity(2) };
		for (int i = 0; i < fields.length; i++) {
			((EditText) register.findViewById(fields[i])).setText(values[i]);
		}
		((CheckBox) register.findViewById(R.id.mycheckBox)).setChecked(true);
		((CheckBox) register.findViewById(R.id.billingcheckBox)).setChecked(true);
		return register;
	}

	static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		idle();
	}

	private void set(int field, String text) {
		((EditText) register.findViewById(field)).setText(text);
	}

	/** Presses the email button and returns the lines of the fault dialog, none when the form went out. */
	private List<String> faults() {
		// Earlier clicks may have left started intents queued, so they are drained first, and the
		// check below sees only this click's intent.
		while (shadowOf(register).getNextStartedActivity() != null) {
		}
		register.findViewById(R.id.registrationsendmail).performClick();
		// A valid form starts the email screen instead of showing a dialog.
		if (shadowOf(register).getNextStartedActivity() != null) {
			return Arrays.asList();
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(register.getString(R.string.register_fields_error_msg), shadowOf(dialog).getTitle().toString());
		// The dialog lists one fault per line, so splitting on "\n" gives the separate faults.
		return Arrays.asList(shadowOf(dialog).getMessage().toString().split("\n"));
	}

	private String text(int id) {
		return register.getString(id);
	}

	@Before
	public void setUp() {
		register = openFilledForm();
	}

	@Test
	public void validFormOpensTheEmailAndSmsScreensWithAllData() {
		register.findViewById(R.id.registrationsendmail).performClick();
		Intent mail = shadowOf(register).getNextStartedActivity();
		assertEquals(EMAILActivity.class.getName(), mail.getComponent().getClassName());
		Bundle extras = mail.getExtras();
		assertEquals("Registration", extras.getString("MAILTypeIdentifier"));
		assertEquals("Mr", extras.getString("MAILCustomerGender"));
		assertEquals("Max", extras.getString("MAILCustomerName"));
		assertEquals("Muster", extras.getString("MAILCustomerSurname"));
		assertEquals("01.01.1980", extras.getString("MAILCustomerBirthday"));
		assertEquals("10115", extras.getString("MAILCustomerZip"));
		assertEquals("max@example.org", extras.getString("MAILCustomerMail"));
		assertEquals("0307654321", extras.getString("MAILCustomerPromoterNumber"));
		assertEquals("Visa", extras.getString("MAILCustomerCreditCardType"));
		assertEquals("4111111111111111", extras.getString("MAILCustomerCardNumber"));
		assertEquals(validity(2), extras.getString("MAILCustomerValidity"));

		register.findViewById(R.id.registrationsendsms).performClick();
		Intent sms = shadowOf(register).getNextStartedActivity();
		assertEquals(SMSActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("Registration", sms.getStringExtra("SMSTypeIdentifier"));
		assertEquals("0301234567", sms.getStringExtra("SMSCustomerRegisteringNumber"));
	}

	@Test
	public void untouchedFormShowsOneDialogWithALinePerFault() {
		// A Register started directly is left untouched, so its fields still hold their light-gray
		// placeholder text and count as empty.
		register = (Register) start(new Intent(app(), Register.class));
		EditText name = register.findViewById(R.id.name);
		assertEquals(text(R.string.name), name.getText().toString());
		assertEquals(Color.LTGRAY, name.getCurrentTextColor());
		assertEquals(text(R.string.number), ((EditText) register.findViewById(R.id.promotionnumber)).getText().toString());
		List<String> lines = faults();
		String postfix = " " + text(R.string.error_msg_postfix);
		assertEquals("Gender" + postfix, lines.get(0));
		assertTrue(lines.contains("Name" + postfix));
		assertTrue(lines.contains("Card type" + postfix));
		assertTrue(lines.contains(text(R.string.registrationnumber_title) + postfix));
		// Gender comes first and the billing line last, with 14 lines in all when nothing is
		// filled in.
		assertEquals(14, lines.size());
		assertTrue(lines.contains(text(R.string.termsmissing)));
		assertEquals(text(R.string.billmissing), lines.get(lines.size() - 1));
	}

	@Test
	public void termsButtonShowsTheTermsPage() {
		register.findViewById(R.id.agb).performClick();
		// The terms button loads the page into the WebView and also opens the same address in a
		// browser.
		String url = shadowOf((WebView) register.findViewById(R.id.webview)).getLastLoadedUrl();
		Intent browser = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		assertTrue(url.startsWith("http://"));
	}

	@Test
	public void cardNumberRules() {
		// The two numbers differ only in their last digit; one is accepted and the other rejected.
		assertTrue(Register.isValidCC("79927398713"));
		assertFalse(Register.isValidCC("79927398710"));
		set(R.id.creditcardnumber, "4111111111111112");
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_creditcard_wrongnumber)), faults());
		set(R.id.creditcardnumber, "4111 1111 1111 1111");
		// Spaces are not stripped, so a grouped number fails the same way as a wrong one.
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_creditcard_wrongnumber)), faults());

		String notType = text(R.string.register_fields_error_msg_creditcard_nombernottype);
		// The spinner position selects the card type; each row gives two numbers accepted for that
		// type and one valid number of another type, which gives the type message rather than the
		// wrong-number one.
		String[][] cases = {
				// card type, accepted numbers, then a rejected one
				{ "1", "4222222222222", "4111111111111111", "5555555555554444" },
				{ "2", "5105105105105100", "5555555555554444", "4111111111111111" },
				{ "3", "378282246310005", "341111111111111", "4111111111111111" },
				{ "4", "30569309025904", "38520000023237", "4111111111111111" } };
		for (String[] c : cases) {
			select(register, R.id.creditcardspinner, Integer.parseInt(c[0]));
			set(R.id.creditcardnumber, c[1]);
			assertEquals(c[1], Arrays.asList(), faults());
			set(R.id.creditcardnumber, c[2]);
			assertEquals(c[2], Arrays.asList(), faults());
			set(R.id.creditcardnumber, c[3]);
			assertEquals(c[3], Arrays.asList(notType), faults());
		}
		// 36 is a Diners prefix, but the number must have 14 digits
		set(R.id.creditcardnumber, "3600000000000008");
		assertEquals(Arrays.asList(notType), faults());
	}

	@Test
	public void birthdayRules() {
		String format = text(R.string.birthwrongformat);
		set(R.id.birthday, "1.1.1980");
		// The birthday must be dd.MM.yyyy with two-digit day and month within their ranges.
		assertEquals(Arrays.asList(format), faults());
		set(R.id.birthday, "32.01.1980");
		assertEquals(Arrays.asList(format), faults());
		set(R.id.birthday, "01.13.1980");
		assertEquals(Arrays.asList(format), faults());
		set(R.id.birthday, "aa.bb.cccc");
		assertEquals(Arrays.asList(format), faults());
		set(R.id.birthday, " 01.01.1980");
		// A leading space is accepted, so the birthday is trimmed before it is checked.
		assertEquals(Arrays.asList(), faults());
		set(R.id.birthday, "01.01.1899");
		// Years before 1900 and after 2100 get their own messages, separate from the format
		// message.
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_birthday_past)), faults());
		set(R.id.birthday, "01.01.2101");
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_birthday_future)), faults());
		Calendar seventeen = Calendar.getInstance();
		seventeen.add(Calendar.YEAR, -18);
		seventeen.add(Calendar.DAY_OF_MONTH, 1);
		set(R.id.birthday, String.format("%1$td.%1$tm.%1$tY", seventeen));
		// Taking 18 years off today and adding one day gives a customer one day short of 18, who
		// is rejected; going back that day makes them exactly 18, which passes.
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_birthday_toyoung)), faults());
		seventeen.add(Calendar.DAY_OF_MONTH, -1);
		set(R.id.birthday, String.format("%1$td.%1$tm.%1$tY", seventeen));
		assertEquals(Arrays.asList(), faults());
	}

	@Test
	public void zipAndEmailRules() {
		String zip = text(R.string.zipcodewrongformat);
		set(R.id.zip, "01067");
		// This five-digit zip is rejected, as is a six-digit one, while 10115 passes.
		assertEquals(Arrays.asList(zip), faults());
		set(R.id.zip, "101150");
		assertEquals(Arrays.asList(zip), faults());
		set(R.id.zip, "10115");
		set(R.id.mail, "max@example");
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_mailaddress_wrong)), faults());
		assertTrue(Register.isEmailValid("max.muster-1@mail.example.org"));
		// Addresses need a dot after the "@", a short top-level part such as "org", and no spaces.
		assertFalse(Register.isEmailValid("max@example.museum"));
		assertFalse(Register.isEmailValid("max example@example.org"));
	}

	@Test
	public void validityRules() {
		String format = text(R.string.validwrongformat);
		set(R.id.valid, "6/30");
		// Validity must be MM/yy with a two-digit month from 01 to 12.
		assertEquals(Arrays.asList(format), faults());
		set(R.id.valid, "13/30");
		assertEquals(Arrays.asList(format), faults());
		set(R.id.valid, "ab/cd");
		assertEquals(Arrays.asList(format), faults());
		set(R.id.valid, validity(-1));
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_creditcard_past)), faults());
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		set(R.id.valid, String.format("%1$tm/%1$ty", lastMonth));
		// Both last year and last month count as expired, so the check compares month as well as
		// year.
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_creditcard_past)), faults());
		set(R.id.valid, " " + validity(2));
		// A leading space is accepted here too.
		assertEquals(Arrays.asList(), faults());
		set(R.id.valid, validity(11));
		// Eleven years ahead is too far in the future, while ten years ahead is still accepted.
		assertEquals(Arrays.asList(text(R.string.register_fields_error_msg_creditcard_future)), faults());
		set(R.id.valid, validity(10));
		assertEquals(Arrays.asList(), faults());
	}
}
