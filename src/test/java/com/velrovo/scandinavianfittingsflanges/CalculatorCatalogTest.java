/*
 * Drives the pipe weight calculator and the technical catalog through their real views. The first
 * test moves the size, schedule and material wheels with synthetic drags through turn. After each
 * move it checks the outside diameter, wall and inner diameter, and it checks the result of each
 * calculation. It then switches to NPS sizes and finally overrides the sizes by typing them. The
 * second test expands a catalog group, taps a document, and checks both the downloaded PDF and the
 * intent that opens it.
 */
package com.velrovo.scandinavianfittingsflanges;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalculatorCatalogTest extends AppTestBase {

	@Test
	public void calculatorFollowsWheelsSpinnerNpsAndTypedSizes() {
		startApp();
		tap("Pipe Weight Calculator");
		// DN 15: OD 21.3, SCH 5S wall 1.65
		assertSizes("21.3", "1.65", "18.0");
		assertEquals("0.8 kg/m", calculate());

		turn(R.id.dn, 9); // DN 100
		// The inner value is the outside diameter less twice the wall: 114.3 − 2 × 2.11 = 110.08,
		// just as 21.3 − 2 × 1.65 = 18.0 above and 114.3 − 2 × 17.12 = 80.06 below.
		assertSizes("114.3", "2.11", "110.08");
		turn(R.id.sch, 6); // XXS, the seventh schedule only DN 100 has here
		assertSizes("114.3", "17.12", "80.06");
		assertEquals("41.03 kg/m", calculate());

		Spinner spinner = view(R.id.mtrl_chooser);
		// Selecting in the spinner moves the material wheel to the same index, and turning the
		// wheel by 4 from index 1 moves the spinner to index 5.
		spinner.setSelection(1); // Stainless Steel
		idle(100);
		assertEquals(1, this.<WheelView>view(R.id.material).getCurrentItem());
		assertEquals("41.66 kg/m", calculate());
		turn(R.id.material, 4); // Titanium
		idle(100);
		assertEquals(5, spinner.getSelectedItemPosition());
		assertEquals("23.53 kg/m", calculate());

		view(R.id.nps_button).performClick();
		assertEquals("NPS", text(R.id.dn_label));
		// drawnTexts shows which labels the dn wheel draws once NPS is on; the outside diameter
		// stays at 114.3 because the same pipe stays selected.
		List<String> labels = drawnTexts(this.<WheelView>view(R.id.dn));
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("3 1/2", "4", "5")));
		assertFalse(labels.contains("100"));
		assertEquals("114.3", text(R.id.od_txt));
		turn(R.id.dn, -1); // 3 1/2 has four schedules: the wheel stays on its last, 80/XS
		assertEquals("101.6", text(R.id.od_txt));
		assertEquals("8.08", text(R.id.wt_txt));

		// Typed values take the place of the wheel sizes for the next calculation.
		this.<EditText>view(R.id.od_textField).setText("100");
		this.<EditText>view(R.id.wt_textField).setText("5");
		assertEquals("6.72 kg/m", calculate());
	}

	@Test
	public void technicalCatalogDownloadsTheTappedPdfAndOpensIt() throws Exception {
		startApp();
		tap("Technical Catalog");
		ExpandableListView docs = view(R.id.video_expandList);
		// Before any expansion only the two group rows exist; tapping flat row 0 expands the first
		// group, and flat row 2 is then its second document.
		assertEquals(Arrays.asList("Flanges ", "Fittings "), rowTexts(docs));
		tapRow(docs, 0);
		assertEquals(Arrays.asList("Flanges ", "Flanges EN 1092-1 ", "Flanges ASME B16.5 ", "Fittings "), rowTexts(docs));
		tapRow(docs, 2);
		Intent intent = download();
		File pdf = new File(new File(Environment.getExternalStorageDirectory(), "SFFGroupFiles"), "Flanges ASME B16.5.pdf");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/pdf", intent.getType());
		assertEquals(Uri.fromFile(pdf), intent.getData());
		// The file is read as US-ASCII only to check the PDF header and that the document title
		// appears in the body.
		String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.US_ASCII);
		assertTrue(body.startsWith("%PDF"));
		assertTrue(body.contains("Flanges ASME B16.5"));
	}

	private void assertSizes(String od, String wall, String inner) {
		assertEquals(od, text(R.id.od_txt));
		assertEquals(od, text(R.id.od_textField));
		assertEquals(wall, text(R.id.wt_txt));
		assertEquals(wall, text(R.id.wt_textField));
		assertEquals(inner, text(R.id.inn_txt));
	}

	private String calculate() {
		view(R.id.calc_button).performClick();
		return text(R.id.result_txt);
	}

	private String text(int id) {
		return this.<TextView>view(id).getText().toString();
	}

	/** Drags a finger along the wheel until it has moved by items, then lifts it. */
	private void turn(int id, int items) {
		WheelView wheel = view(id);
		// target is the wheel index to reach; the loop ends when the wheel shows it, and it fails
		// after 2000 steps, so a wheel that cannot get there does not loop forever.
		int target = wheel.getCurrentItem() + items;
		long t = SystemClock.uptimeMillis();
		float y = 0;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int step = 0; wheel.getCurrentItem() != target; step++) {
			assertTrue("wheel stopped at " + wheel.getCurrentItem(), step < 2000);
			// Each move shifts the finger 2 pixels up for a positive count and 2 pixels down for a
			// negative one; with an items value of 0 the loop never runs.
			y -= 2 * Math.signum(items);
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		idle();
	}

	/** The labels the wheel draws around its current item. */
	private static List<String> drawnTexts(WheelView wheel) {
		// Robolectric's canvas records each drawn text, so the labels can be read back without a
		// real screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
