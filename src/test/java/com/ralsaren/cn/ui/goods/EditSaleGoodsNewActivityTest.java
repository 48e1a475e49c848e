/*
 * Checks that putting a file on sale needs an image and, given one, stores the goods with the
 * typed values. The first test mounts storage, grants write permission and answers the image
 * picker with a file from the cache dir. It then fills in name and price, ticks the agreement,
 * submits, and reads the goods back through CommerceEndpoints. The second test leaves the image
 * out and expects the image toast, nothing stored for the space and the screen still open. tap
 * waits out the app's tap throttle before every click, so taps in quick succession all register.
 */
package com.ralsaren.cn.ui.goods;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.CommerceEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Selling a file: SaleFileListActivity (space type 1) opens EditSaleGoodsNewActivity with
 * the chosen file (id, space_id, space_type, type, title); the seller picks an image (uploaded
 * through space/file/ossToken to the file store), names and prices the goods, agrees to the
 * disclaimer and puts it on sale ([space] space/goods/addGoodToReceptionRoom). Without an image
 * nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSaleGoodsNewActivityTest extends StandInTest {

    @Test
    public void theFileGoesOnSaleWithItsImage() throws Exception {
        // Each test creates and logs in its own seller, and the stored goods' sellUserId is
        // checked against this id.
        Account seller = backend.accounts().create("13800000002", "86");
        logIn(backend, seller);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device: storage mounted, its permission granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // F7 and S1 are the ids the stored goods must later carry as fileId and as the space
        // goodsIn is asked about.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSaleGoodsNewActivity.class)
                .putExtra("id", "F7").putExtra("space_id", "S1").putExtra("space_type", 1)
                .putExtra("type", 3).putExtra("title", "Shop");
        EditSaleGoodsNewActivity activity = Robolectric.buildActivity(EditSaleGoodsNewActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.ivGoodsImage));
        ShadowActivity.IntentForResult picker = waitFor(() -> shadowOf(activity).getNextStartedActivityForResult());
        // The picker's request code is checked as the raw value 17 before any result is delivered.
        assertEquals(17, picker.requestCode);
        // Written into the cache dir with a .png name; the stored imgUrl is later expected to end
        // in .png.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2});
        // The chosen path is returned under select_result with RESULT_OK, the same extra the
        // upload screen reads in the other tests.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(image.getPath()))));
        ((EditText) activity.findViewById(R.id.edtGoodsName).findViewById(R.id.etValue)).setText("Map pack");
        ((EditText) activity.findViewById(R.id.edtGoodsPrice).findViewById(R.id.etValue)).setText("12.5");
        ((CheckBox) activity.findViewById(R.id.cbAgreeProtocol)).setChecked(true);

        // Submitting goes through tap as well, since it follows the image tap closely enough to be
        // throttled.
        tap(activity.findViewById(R.id.btnGrounding));
        // The success toast only appears after the work behind the submit completes, so it is
        // waited for rather than read once.
        assertEquals(activity.getString(R.string.text_sale_success), waitFor(ShadowToast::getTextOfLatestToast));

        List<CommerceEndpoints.Goods> onSale = CommerceEndpoints.of(backend).goodsIn("S1");
        assertEquals(1, onSale.size());
        assertEquals("Map pack", onSale.get(0).name);
        // The price is kept as the typed string 12.5, not as a number.
        assertEquals("12.5", onSale.get(0).price);
        assertEquals("F7", onSale.get(0).fileId);
        assertEquals(seller.id, onSale.get(0).sellUserId);
        assertTrue(onSale.get(0).imgUrl, onSale.get(0).imgUrl.endsWith(".png"));
        // A successful sale finishes the screen, unlike the failure case below.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSaleNeedsAnImage() throws Exception {
        Account seller = backend.accounts().create("13800000002", "86");
        logIn(backend, seller);
        // Same extras without type and title, and no storage setup, since no image is ever picked
        // here.
        EditSaleGoodsNewActivity activity = Robolectric.buildActivity(EditSaleGoodsNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditSaleGoodsNewActivity.class)
                        .putExtra("id", "F7").putExtra("space_id", "S1").putExtra("space_type", 1)).setup().get();
        ((EditText) activity.findViewById(R.id.edtGoodsName).findViewById(R.id.etValue)).setText("Map pack");
        ((EditText) activity.findViewById(R.id.edtGoodsPrice).findViewById(R.id.etValue)).setText("12.5");
        ((CheckBox) activity.findViewById(R.id.cbAgreeProtocol)).setChecked(true);

        tap(activity.findViewById(R.id.btnGrounding));
        // Name, price and agreement are all set, so the missing image alone accounts for this
        // toast.
        assertEquals(activity.getString(R.string.text_serve_image_not_empty), waitFor(ShadowToast::getTextOfLatestToast));
        // Nothing was stored for S1, and the screen stays open for another try.
        assertTrue(CommerceEndpoints.of(backend).goodsIn("S1").isEmpty());
        assertFalse(activity.isFinishing());
    }

    /** The app drops a tap within 450 ms (wall clock) of the one before (ClickThrottle). */
    private static void tap(View view) throws Exception {
        // 500 ms gives a margin over 450: a tap prepared at t=0 fires only once the clock passes
        // t=500, and the lambda yields null until then.
        long at = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > at ? Boolean.TRUE : null);
        view.performClick();
    }
}
