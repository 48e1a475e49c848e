/*
 * Walks the owner's administrator setup. A space with one other member is opened in edit mode, and
 * the administrators screen lists that member. His switch is flipped until the backend records him
 * as a warden. Then the permissions screen shows the seeded permission "1" as on and adds "3" when
 * the file-sharing switch is flipped. Each step polls the backend's space record because the
 * requests complete asynchronously.
 */
package com.ralsaren.cn.ui.space;

import static com.ralsaren.cn.MainLooper.waitFor;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.pauseForThrottle;
import static com.ralsaren.cn.ui.space.LivingRoomActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralsaren.cn.R;
import com.ralsaren.cn.StandInTest;
import com.ralsaren.standin.Account;
import com.ralsaren.standin.SpaceEndpoints;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Administrators: from the space's settings (CreateLivingRoomActivity in edit mode) the owner
 * opens LivingRoomAdministratorsActivity, which lists the members with an administrator switch
 * ([space] space/permissions/member/permissions/list); he makes a member administrator
 * (space/permissions/setWarden), then in AdministratorPermissionActivity
 * (space/permissions/getPermissionsAndSign, shown on the switches) lets the administrators share files (setPermissions).
 */
@RunWith(RobolectricTestRunner.class)
public class LivingRoomAdministratorsActivityTest extends StandInTest {

    private Account me;

    @Before
    public void setUp() throws Exception {
        me = backend.accounts().create("13800000001", "86");
        logIn(backend, me);
    }

    @Test
    public void theOwnerMakesAMemberAdministratorAndGrantsAPermission() throws Exception {
        Account member = backend.accounts().create("13800000002", "86");
        // member.id as the fourth argument makes him a member, so he has a row on the
        // administrators screen.
        SpaceEndpoints.Space space = backend.spaces().add(me.id, "Alpha", "1", member.id);
        Intent editIntent = new Intent(RuntimeEnvironment.getApplication(), CreateLivingRoomActivity.class)
                .putExtra("space_id", space.id).putExtra("user_id", me.id).putExtra("isGroupUser", 1);
        CreateLivingRoomActivity edit = Robolectric.buildActivity(CreateLivingRoomActivity.class, editIntent)
                .setup().get();
        // Waits out the tap throttle before the first tap on the settings screen.
        pauseForThrottle();
        edit.findViewById(R.id.tvLivingRoomManger).performClick();
        Intent adminIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(LivingRoomAdministratorsActivity.class.getName(), adminIntent.getComponent().getClassName());

        LivingRoomAdministratorsActivity admins = Robolectric.buildActivity(LivingRoomAdministratorsActivity.class,
                adminIntent).setup().get();
        RecyclerView rows = admins.findViewById(R.id.RecyclerMember);
        // Exactly one row: the member, not the owner.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? Boolean.TRUE : null);
        assertTrue(texts(admins, rows).contains(member.nickname));
        // The switch inside row 0 is clicked, not the row itself.
        rows.getChildAt(0).findViewById(R.id.swAdministrator).performClick();
        waitFor(() -> backend.spaces().space(space.id).wardens.contains(member.id) ? Boolean.TRUE : null);

        // "1" is granted directly on the space object the backend also returns from space(id), so
        // the permission screen must show it as already on.
        space.wardenPermissions.add("1");
        // Another throttle pause, since the switch was tapped just before.
        pauseForThrottle();
        admins.findViewById(R.id.tvAdministratorPermission).performClick();
        AdministratorPermissionActivity permissions = Robolectric.buildActivity(AdministratorPermissionActivity.class,
                shadowOf(admins).getNextStartedActivity()).setup().get();
        SwitchButton conference = permissions.findViewById(R.id.swAudioConference);
        // The permission switches load from the backend, so the test waits until swAudioConference
        // shows the seeded "1".
        waitFor(() -> conference.isChecked() ? Boolean.TRUE : null);
        SwitchButton shareFile = permissions.findViewById(R.id.swShareFile);
        shareFile.performClick();
        // Flipping swShareFile must add "3" on the backend.
        waitFor(() -> backend.spaces().space(space.id).wardenPermissions.contains("3") ? Boolean.TRUE : null);
        // Comparing as sets checks that "1" was kept and nothing else was added, in any order.
        assertEquals(new HashSet<>(Arrays.asList("1", "3")), new HashSet<>(space.wardenPermissions));
    }
}
