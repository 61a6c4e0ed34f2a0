/*
 * Tests the balance inquiry. The barcode drawer item shows a dialog with two options: the first
 * opens the credit-check page in a ContentFragment, and the second opens the LivePreviewFragment,
 * which reacts to values posted on viewModel.barcodeDetected. LivePreviewFragment.decodeQr is also
 * checked against a camera frame built from a generated QR code. start, web and url come from
 * DetailScreensTest.
 */
package de.dorrito.Mall91;

import static de.dorrito.Mall91.DetailScreensTest.*;
import static org.junit.Assert.*;

import android.widget.ListAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import de.dorrito.Mall91.fragment.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

/** Balance inquiry, by code entered on the credit-check page or by QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private static final String CODE = "https://guthaben.mall91.example/abfrage?code=42";
    private final AppHarness harness = new AppHarness();
    private MainActivity a;

    @Before
    public void setUp() throws Exception {
        harness.install();
    }

    @After
    public void tearDown() throws Exception {
        harness.shutdown();
    }

    /**
     * option is the list position in the dialog, 0 for manual entry and 1 for scanning; the
     * started activity is kept in the field a for the tests to use.
     */
    private Fragment choose(int option, Class<?> screen) throws Exception {
        a = start();
        a.onNavigationItemSelected(((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_barcode));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter l = d.getListView().getAdapter();
        assertEquals("Code manuell eingeben|QR-Code scannen", l.getItem(0) + "|" + l.getItem(1));
        // performItemClick needs no view here; position and id are both the option index.
        d.getListView().performItemClick(null, option, option);
        AppHarness.idleUntil("screen", () -> screen.isInstance(AppHarness.top(a)));
        return AppHarness.top(a);
    }

    @Test
    public void enterCodeManuallyOpensCreditCheckPage() throws Exception {
        // The manual page is the code's address without its query string.
        assertEquals("https://guthaben.mall91.example/abfrage", url(web(choose(0, ContentFragment.class))));
    }

    @Test
    public void scannedCreditCheckCodeOpensItsPageOnce() throws Exception {
        choose(1, LivePreviewFragment.class);
        // A code from another host must leave the preview screen in place.
        a.viewModel.barcodeDetected.setValue("https://other.example/abfrage");
        ShadowLooper.idleMainLooper();
        assertTrue(AppHarness.top(a) instanceof LivePreviewFragment);
        a.viewModel.barcodeDetected.setValue(CODE);
        AppHarness.idleUntil("page", () -> AppHarness.top(a) instanceof ContentFragment);
        // Detecting the same code again must not open a second page, which the fragment count of 2
        // below confirms.
        a.viewModel.barcodeDetected.setValue(CODE);
        ShadowLooper.idleMainLooper();
        assertEquals(CODE, url(web(AppHarness.top(a))));
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void decodesQrCodeFromPreviewFrame() throws Exception {
        // Encodes the code as a 200 by 200 module matrix.
        BitMatrix m = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 200, 200);
        // An NV21 frame has width times height luma bytes followed by half as many chroma bytes:
        // 200*200*3/2 = 60000.
        byte[] nv21 = new byte[200 * 200 * 3 / 2];
        // Fills the luma plane row by row, mapping index i to x = i % 200 and y = i / 200, with
        // dark modules 0 and light ones 255; the chroma bytes stay 0.
        for (int i = 0; i < 200 * 200; i++) nv21[i] = (byte) (m.get(i % 200, i / 200) ? 0 : 255);
        assertEquals(CODE, LivePreviewFragment.decodeQr(nv21, 200, 200));
        // A frame with no code in it must decode to null.
        assertNull(LivePreviewFragment.decodeQr(new byte[nv21.length], 200, 200));
    }
}
