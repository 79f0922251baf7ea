/*
 * Tests PermissionRequest.doRequestPermissions against an activity, a fragment and an unsupported
 * target. For each request it checks three outputs: which annotated methods the target ran, what
 * the callback received, and what reached the NFLocation notification channel. Permissions already
 * granted are answered at once. Others are recorded by the shadow activity and answered by
 * dispatching a result the way Android does. reset clears the NFNotification singleton and
 * PermissionRequest's static pendingCallbacks map, so no subscription or callback leaks into the
 * next test.
 */
package permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import f.g.c.AppActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest
{
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    /** The game's activity with annotated result methods. */
    public static class GameActivity extends AppActivity
    {
        /**
         * Records, in order, which annotated methods ran, so the test can check routing by request
         * code.
         */
        final List<String> calls = new ArrayList<>();

        /**
         * Code 99004 has both a granted and a denied handler; code 7 has only a granted one.
         */
        @PermissionGranted(requestCode = 99004)
        private void located(int code) { calls.add("granted " + code); }

        @PermissionDenied(requestCode = 99004)
        private void notLocated(int code) { calls.add("denied " + code); }

        @PermissionGranted(requestCode = 7)
        private void camera(int code) { calls.add("granted " + code); }
    }

    public static class CameraFragment extends Fragment
    {
        final List<String> calls = new ArrayList<>();

        /**
         * The fragment carries its own annotated handler, which is reached even though the request
         * goes through the host activity.
         */
        @PermissionGranted(requestCode = 8)
        private void camera(int code) { calls.add("granted " + code); }
    }

    /**
     * Callback values: the assertions show 1 after a grant and 2 after a denial.
     */
    private final List<Integer> results = new ArrayList<>();
    private final List<String> pushes = new ArrayList<>();

    /**
     * Reached only through the subscription by name made in the first test; it records each
     * event's type and arguments.
     */
    private void onLocation(NFEvent e)
    {
        pushes.add(e.mType + " " + Arrays.toString(e.mArgs));
    }

    @Before
    public void reset()
    {
        NFNotification.mInstance = null;
        PermissionRequest.pendingCallbacks.clear();
    }

    private void grant(String permission)
    {
        // Granting on the shadow application makes later permission checks report the permission
        // as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void activityResultsReachTheMethodTheCallbackAndTheLocationChannel()
    {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        NFNotification.Subscribe("NFLocation", this, "onLocation");

        // Already granted: reported at once, the system is not asked.
        grant(Manifest.permission.CAMERA);
        // Because CAMERA is already held, no system request is recorded, and both the handler and
        // the callback run synchronously.
        PermissionRequest.doRequestPermissions(activity, 7, new String[]{Manifest.permission.CAMERA}, results::add);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("granted 7"), activity.calls);
        assertEquals(Arrays.asList(1), results);

        // Not granted: the system is asked, and its answer comes back through the activity.
        int[][] answers = {{PERMISSION_GRANTED, PERMISSION_GRANTED}, {PERMISSION_GRANTED, PERMISSION_DENIED}};
        // With the first answer both permissions are granted, giving granted 99004 and result 1.
        // With the second one is denied, which counts as a denial: result 2.
        for (int[] answer : answers)
        {
            PermissionRequest.doRequestPermissions(activity, 99004, new String[]{FINE, COARSE}, results::add);
            // The request the shadow recorded is checked for its code and permissions before an
            // answer is delivered.
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertEquals(99004, asked.requestCode);
            assertArrayEquals(new String[]{FINE, COARSE}, asked.requestedPermissions);
            // The system's answer, delivered the way Android delivers it.
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 99004, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer));
        }
        // An interrupted request comes back with empty arrays: a denial.
        PermissionRequest.doRequestPermissions(activity, 99004, new String[]{FINE, COARSE}, results::add);
        // A cancelled result with a null intent carries no arrays, and it is handled as a denial.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 99004, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("granted 7", "granted 99004", "denied 99004", "denied 99004"), activity.calls);
        assertEquals(Arrays.asList(1, 1, 2, 2), results);
        // Only the 99004 requests reach the NFLocation channel, each as the code and result; the
        // camera request on code 7 is not pushed.
        assertEquals(Arrays.asList("Permission [99004, 1]", "Permission [99004, 2]", "Permission [99004, 2]"), pushes);
        // Every answered request removes its callback from the pending map.
        assertTrue(PermissionRequest.pendingCallbacks.isEmpty());
    }

    @Test
    public void fragmentTargetUsesItsActivity()
    {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraFragment fragment = new CameraFragment();
        // commitNow attaches the fragment synchronously, so it already has a host activity when
        // the request runs.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "camera").commitNow();

        grant(Manifest.permission.CAMERA);
        PermissionRequest.doRequestPermissions(fragment, 8, new String[]{Manifest.permission.CAMERA}, results::add);
        assertEquals(Arrays.asList("granted 8"), fragment.calls);
        assertEquals(Arrays.asList(1), results);

        // A null callback is accepted, and the system request is recorded on the host activity.
        PermissionRequest.doRequestPermissions(fragment, 9, new String[]{FINE}, null);
        assertArrayEquals(new String[]{FINE}, shadowOf(host).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void otherTargetThrowsAndLeavesItsCallbackPending()
    {
        Object target = new Object();
        // An unsupported target throws IllegalArgumentException whose message names the target's
        // class.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> PermissionRequest.doRequestPermissions(target, 5, new String[]{FINE}, results::add));
        assertEquals("java.lang.Object is not supported", e.getMessage());
        // The callback was stored under code 5 before the throw, and it stays pending.
        assertTrue(PermissionRequest.pendingCallbacks.containsKey(5));
    }
}
