/*
 * Walks the photo flow of a new evaluation, with ShootingCamera shadowing the camera. Two batch
 * shots go to the sort screen, where one is moved to group "3" and the other to group "5". The
 * group "3" photo is then deleted from its viewer, and the group "5" photo is moved by long press
 * into group "1". Each group can also hold sample placeholders whose group code is "sample", so
 * count and real skip them when they check a group.
 */
package com.brilavia.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ListView;

import com.brilavia.AppRun;
import com.brilavia.R;
import com.brilavia.activity.message.evaluatemgr.EvaluateCreateMainAct;
import com.brilavia.model.Photo;
import com.brilavia.utils.common.MyCameraView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShootingCamera.class)
public class PhotoTest {
	@Before
	public void setUp() throws Exception {
		AppRun.install();
	}

	/**
	 * A group that has no list yet counts as zero, and samples are never counted.
	 */
	private static int count(EvaluateCreateMainAct main, String group) {
		int n = 0;
		List<Photo> l = main.getEvlPhotos().get(group);
		for (Photo p : l == null ? java.util.Collections.<Photo>emptyList() : l) {
			n += "sample".equals(p.getGroupCode()) ? 0 : 1;
		}
		return n;
	}

	@Test
	public void batchSortViewDeleteAndMovePhotos() throws Exception {
		Activity menu = Eva.oldMachineMenu("10001", "Sales#2024");
		Eva.tap(menu, R.id.evaluate_mgr_btn);
		Activity mgr = AppRun.next(menu);
		Eva.tap(mgr, R.id.evaluate_add);
		Activity sel = AppRun.next(mgr);
		Eva.type(sel, R.id.evaluate_cust_name_et, "周建国");
		Eva.type(sel, R.id.evaluate_cust_tel_et, "13900001111");
		Eva.type(sel, R.id.evaluate_mcbrand_et, "日立");
		Eva.type(sel, R.id.evaluate_mctype_et, "ZX200");
		Eva.tap(sel, R.id.evaluate_create_btn);
		ActivityController<EvaluateCreateMainAct> main = Robolectric.buildActivity(EvaluateCreateMainAct.class,
				shadowOf(sel).getNextStartedActivity()).setup();
		// The GPS provider is switched on before the photo button is tapped.
		shadowOf((LocationManager) main.get().getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Eva.tap(main.get(), R.id.btn_photo);

		Eva.tap(main.get(), R.id.btn_take_many_photo);
		ActivityController<Activity> camera = Eva.open(main, Activity.class);
		MyCameraView view = (MyCameraView) camera.get().findViewById(R.id.view_camera);
		// The surface callback is called by hand so the camera view is set up before the shots.
		view.surfaceCreated(view.getHolder());
		Eva.tap(camera.get(), R.id.btn_takephoto);
		Eva.tap(camera.get(), R.id.btn_takephoto);
		Eva.tap(camera.get(), R.id.themebar_rightbt);
		Activity sort = AppRun.next(camera.get());
		GridView all = (GridView) sort.findViewById(R.id.grid_sort_allphoto);
		// Two shots must give two photos in the sort grid.
		assertEquals(2, all.getAdapter().getCount());
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
		Eva.tap(sort, R.id.btn_choose_grouptype);
		ListView groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list);
		Eva.tapRow(groups, "铭牌");
		Eva.tap(sort, R.id.btn_move_grouptype);
		// Position 0 again: after its move the first photo has left the grid, so this selects the
		// second one, as the final counts of one per group show.
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
		Eva.tap(sort, R.id.btn_choose_grouptype);
		groups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_list);
		Eva.tapRow(groups, "底盘");
		Eva.tap(sort, R.id.btn_move_grouptype);
		Eva.tap(sort, R.id.themebar_rightbt);
		assertTrue(sort.isFinishing());
		// Eva.back hands the camera screen's result to the main screen, which then lists the
		// sorted photos.
		Eva.back(main, camera);
		assertEquals(1, count(main.get(), "3"));
		assertEquals(1, count(main.get(), "5"));

		GridView nameplate = (GridView) main.get().findViewById(R.id.photogv_nameplate);
		// The real photo's position skips any sample placeholder in front of it, so the tap lands
		// on the shot.
		int at = real(main.get(), "3");
		AppRun.apart();
		nameplate.performItemClick(nameplate.getAdapter().getView(at, null, nameplate), at, at);
		ActivityController<Activity> show = Eva.open(main, Activity.class);
		// The viewer's right button deletes the photo after the dialog is confirmed.
		Eva.tap(show.get(), R.id.themebar_rightbt);
		Eva.ok();
		Eva.back(main, show);
		assertEquals(0, count(main.get(), "3"));

		GridView chassis = (GridView) main.get().findViewById(R.id.photogv_chassis);
		at = real(main.get(), "5");
		// The long-click listener is called directly, and its dialog's facade option moves the
		// photo from group "5" to group "1".
		chassis.getOnItemLongClickListener().onItemLongClick(chassis, chassis.getAdapter().getView(at, null, chassis), at, at);
		Eva.tap(AppRun.dialog().findViewById(R.id.moveto_facadetxtv));
		assertEquals(0, count(main.get(), "5"));
		assertEquals(1, count(main.get(), "1"));
	}

	/** Where the group's real photo (not the sample placeholder) stands. */
	private static int real(EvaluateCreateMainAct main, String group) {
		List<Photo> l = main.getEvlPhotos().get(group);
		for (int i = 0; i < l.size(); i++) {
			if (!"sample".equals(l.get(i).getGroupCode())) {
				return i;
			}
		}
		throw new AssertionError("no photo in group " + group);
	}
}
