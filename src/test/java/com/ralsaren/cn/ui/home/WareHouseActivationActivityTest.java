/*
 * Taps the desktop's storage tile and checks where the storage status leads. An open storage goes
 * straight to the file screen; any other status goes to the activation screen, which sends an
 * application and then switches its text to a waiting notice. setUp creates and logs in the
 * account, but only the first test opens the storage. tapPrivateSpace is the shared route: it
 * binds the upload service, starts the desktop, finds the tile by its label and re-taps until a
 * storage screen starts.
 */
package com.ralsaren.cn.ui.home;

import static com.ralsaren.cn.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.cn.service.ImcoreUploadService;
import com.ralsaren.cn.ui.system.SystemActivity;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.WareHouseEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Open storage: the desktop's "Private space" tile asks [space] getWareHouseStatus; an open
 * storage (2) opens WareHouseActivity, any other status WareHouseActivationActivity, where the user
 * applies for activation (applyActivateWareHouse) and then waits.
 */
@RunWith(RobolectricTestRunner.class)
public class WareHouseActivationActivityTest extends StandInTest {

    /**
     * The backend's storage record set; each test reads and writes one user's status through it.
     */
    private WareHouseEndpoints.Store storage;
    private Account user;

    @Before
    public void setUp() throws Exception {
        storage = WareHouseEndpoints.store(backend);
        user = backend.accounts().create("13800138000", "86");
        logIn(backend, user);
    }

    @Test
    public void anOpenStorageOpensTheWareHouse() throws Exception {
        // Only this test opens the storage; the other keeps the status as created.
        storage.setStatus(user.id, WareHouseEndpoints.OPEN);

        Intent next = tapPrivateSpace();

        assertEquals(WareHouseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aStorageNotOpenGoesToActivationWhereTheUserApplies() throws Exception {
        Intent next = tapPrivateSpace();
        assertEquals(WareHouseActivationActivity.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail, separate from the expected 0.
        assertEquals(0, next.getIntExtra("type", -1));

        WareHouseActivationActivity activation = Robolectric.buildActivity(WareHouseActivationActivity.class, next).setup().get();
        TextView text = activation.findViewById(R.id.tvDes);
        assertEquals(activation.getString(R.string.warehouse_activation), text.getText().toString());
        // The confirm button sends the application; a second tap comes only after the status
        // changes.
        activation.findViewById(R.id.tvConfirm).performClick();

        // Both the backend status and the screen text are awaited together, so the tap below is
        // known to hit the waiting state.
        waitFor(() -> storage.status(user.id) == WareHouseEndpoints.APPLIED
                && activation.getString(R.string.warehouse_activation_wait).equals(text.getText().toString()) ? true : null);
        // waiting: the button now only closes the screen (tapped again past its 450 ms guard)
        waitFor(() -> {
            activation.findViewById(R.id.tvConfirm).performClick();
            return activation.isFinishing() ? true : null;
        });
        // Closing the screen leaves the application in place on the backend.
        assertEquals(WareHouseEndpoints.APPLIED, storage.status(user.id));
    }

    /** Starts the desktop as GuideActivity does, taps the "Private space" icon; the screen it opens. */
    private Intent tapPrivateSpace() throws Exception {
        // the desktop binds the upload service on start; Robolectric hands it the service's own binder
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ImcoreUploadService.class),
                Robolectric.buildService(ImcoreUploadService.class).create().get().onBind(null));
        // The desktop is started with the same type extra used by the screen that opens it.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SystemActivity.class).putExtra("type", 98);
        Activity system = Robolectric.buildActivity(SystemActivity.class, start).setup().get();
        // Entry 2 of the desktop's label array is the storage tile's label.
        String label = system.getResources().getStringArray(R.array.system_list)[2];
        // The label is searched for through the whole window, because tiles are filled in after
        // start and may not exist at first.
        View item = waitFor(() -> findText(system.getWindow().getDecorView(), label));
        while (item.findViewById(R.id.ivSystemIcon) == null) item = (View) item.getParent();
        View icon = item.findViewById(R.id.ivSystemIcon);
        // tapped again until the desktop's 450 ms double-tap guard (ClickThrottle) lets it through
        return waitFor(() -> {
            icon.performClick();
            Intent intent = shadowOf(system).getNextStartedActivity();
            // Both target screens share the ".ui.home.WareHouse" prefix, so either one ends the
            // wait; any other started activity is skipped and the tap is repeated.
            return intent != null && intent.getComponent().getClassName().contains(".ui.home.WareHouse") ? intent : null;
        });
    }

    /**
     * A depth-first, pre-order search returns the first TextView whose text equals the given
     * string, or null if none does. contentEquals also matches styled CharSequence text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
