/*
 * Tests the LvyouData request classes against a local ApiServer that is started on a temporary
 * folder for each test, with RequestHelper pointed at it. The run helper registers a listener,
 * fires requestData or postRequest, and idles the main looper until the listener reports. It keeps
 * the reported status and result in fields that the tests then assert. The tests cover parsing
 * into models, paging, POST bodies, multipart upload, falling back to a cached answer, answering
 * from an offline package without the network, and the codes reported for failures. setUp and
 * tearDown must pair because the host address and the offline package manager are process-wide.
 */
package com.baidu.travel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.baidu.travel.fragment.DiscoverFragmentTest;
import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import webapi.ApiServer;

/**
 * Requests of the data classes through the web API stand-in (stubs/webapi) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LvyouDataTest {

    /**
     * A one-city list used both as a server answer and as the offline package's citylist file. Its
     * relative pic_url is what the offline test expects to be resolved against storage.
     */
    private static final String CITIES = "{\"errno\":0,\"data\":{\"pn\":0,\"rn\":15,\"total\":1,"
            + "\"scene_list\":[{\"sid\":\"c1\",\"sname\":\"Town\",\"pic_url\":\"pic/town.jpg\"}]}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApiServer server;
    private Context context;
    /**
     * status and result hold the last values passed to the listener in run, and answered tells run
     * to stop waiting.
     */
    private int status;
    private int result;
    private boolean answered;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new ApiServer(folder.getRoot(), 0).start();
        RequestHelper.setHostAddress(server.getHostAddress());
    }

    @After
    public void tearDown() {
        server.stop();
        // the package manager is a process-wide singleton: a package added here stays in this test
        ReflectionHelpers.setStaticField(NewOfflinePackageManager.class, "sInstance", null);
    }

    /** Runs request and waits until the data's listener hears the outcome. */
    private void run(LvyouData data, boolean post) throws InterruptedException {
        // Reset so that an answer from an earlier run isn't taken for this one.
        answered = false;
        data.registerDataChangedListener(new LvyouData.DataChangedListener() {
            @Override
            public void DataStatusChanged(LvyouData.RequestTask task, int s, int r) {
                status = s;
                result = r;
                answered = true;
            }
        });
        if (post) {
            data.postRequest();
        } else {
            data.requestData();
        }
        // Waits at most 10 seconds, idling the main looper every 10 ms so that callbacks posted to
        // it get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", answered);
    }

    @Test
    public void localTabIsReadFromTheSampleDataIntoItsModel() throws Exception {
        // Serves the stubs/webapi-data folder, relative to the working directory, instead of the
        // temporary folder, so the expected names come from those sample files.
        ApiServer sample = new ApiServer(new File("stubs/webapi-data"), 0).start();
        try {
            RequestHelper.setHostAddress(sample.getHostAddress());
            HomeLocalData data = new HomeLocalData(context);
            data.setSid("c1");
            run(data, false);
            assertEquals(0, status);
            assertEquals("Hangzhou", data.getModel().sceneinfo.info.sname);
            assertEquals("t2", data.getModel().mod_list.get(0).info.get(1).stid);
            String request = sample.getRequests().get(0);
            // Only the first recorded request is checked: it must be a GET of app/homelocal that
            // carries sid=c1.
            assertTrue(request, request.startsWith("GET /app/homelocal?") && request.contains("sid=c1"));
        } finally {
            sample.stop();
        }
    }

    @Test
    public void notesPagerTurnsThePageIntoDiscoverNoteCards() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "app/localnotes",
                "{\"errno\":0,\"data\":{\"list\":[{\"type\":\"notes\",\"tag\":\"Top\","
                + "\"poiid\":\"n1\",\"ext\":{\"title\":\"Lake walk\",\"view_count\":12}}]}}");
        LocalNotesData data = new LocalNotesData(context);
        // With the pager on and page 2 set, the request must carry pn=2, which is checked at the
        // end.
        data.setPager(true);
        data.setPageNum(2);
        run(data, false);
        assertEquals(0, status);
        DiscoverModel.SubItem card = data.subItems.get(0);
        assertTrue(card instanceof DiscoverModel.NoteItem);
        assertEquals("Lake walk", card.getTitle());
        // The view_count 12 in ext comes back as the card's extra info, as the string 12.
        assertEquals("12", card.getExtraInfo());
        assertTrue(server.getRequests().get(0), server.getRequests().get(0).contains("pn=2"));
    }

    @Test
    public void planDetailIsParsedWithItsDaysAndTripItems() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "plan/app/detail",
                "{\"errno\":0,\"data\":{\"pl_id\":\"p9\",\"title\":\"Two days\",\"days\":2,"
                + "\"day_list\":[{\"trip_index\":1,\"path_list\":[{\"type\":1,\"sid\":\"s1\",\"name\":\"Lake\"},"
                + "{\"type\":0,\"citys\":[{\"sid\":\"a\"},{\"sid\":\"b\"}]}]},{\"trip_index\":2}]}}");
        PlanDetailData data = new PlanDetailData(context);
        data.setPlanId("p9");
        run(data, false);
        assertEquals(0, status);
        PlanDetail plan = data.getData();
        assertEquals("Two days", plan.title);
        PlanDetail.DayItem.TripItem lake = plan.day_list.get(0).path_list.get(0);
        assertTrue(lake.isPoiType());
        assertEquals("s1", lake.getId());
        // In the served days, the type 1 item with a sid counts as a point of interest, and the
        // type 0 item with a city list counts as traffic.
        assertTrue(plan.day_list.get(0).path_list.get(1).isTrafficType());
        assertTrue(!plan.isEmptyPlan());
        // Index 1 picks the second served day, so the JSON begins with trip_index 2.
        assertTrue(plan.getDayListJsonString(1).startsWith("[{\"trip_index\":2"));
    }

    @Test
    public void postSendsItsParamsInTheBody() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "user/app/residence", "{\"errno\":0,\"data\":{}}");
        run(new UserResidenceSettingsData(context, "131"), true);
        assertEquals(0, status);
        String request = server.getRequests().get(0);
        // The path and query still go on the request line, while the body after the headers is the
        // single form field sid=131, which endsWith checks.
        assertTrue(request, request.startsWith("POST /user/app/residence?"));
        assertTrue(request, request.endsWith("\nsid=131"));
    }

    @Test
    public void uploadSendsTheFileAsMultipart() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "pictravel/app/updatephoto", "{\"errno\":0,\"data\":{}}");
        File photo = folder.newFile("photo.jpg");
        FileOutputStream os = new FileOutputStream(photo);
        os.write("JPEGDATA".getBytes("UTF-8"));
        os.close();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("puid", "p1"));
        String resp = NetClient.uploadStringWithFile(context, RequestHelper.getUrl(88, new ArrayList<BasicNameValuePair>()),
                params, "upload_file", photo);
        assertTrue(NetClient.isGoodResponse(resp));
        String request = server.getRequests().get(0);
        // The part must carry the field name upload_file and the file's own name, and the file's
        // bytes must appear as they are in the body.
        assertTrue(request, request.contains("name=\"upload_file\"; filename=\"photo.jpg\""));
        assertTrue(request, request.contains("JPEGDATA"));
    }

    @Test
    public void aFailedRequestFallsBackToTheCachedAnswer() throws Exception {
        DiscoverFragmentTest.answer(folder.getRoot(), "scene/app/citylist", CITIES);
        CityListData first = new CityListData(context, "cached");
        run(first, false);
        // The server answers this first request. Both objects pass the same second argument, so
        // the second can find what this one stored.
        assertEquals(LvyouData.TARGET_SERVER, first.getDataTarget());

        // Deleting the answer file makes the server fail this path, which sends the second request
        // to the cached answer while status stays 0.
        new File(folder.getRoot(), "scene/app/citylist.json").delete();
        CityListData second = new CityListData(context, "cached");
        run(second, false);
        assertEquals(0, status);
        assertEquals(LvyouData.TARGET_CACHE, second.getDataTarget());
        assertEquals("Town", second.getList().get(0).getSceneName());
    }

    @Test
    public void aReadyOfflinePackageAnswersWithoutTheHost() throws Exception {
        // Builds package pkg1 on the emulated external storage from an index file and a citylist
        // file holding CITIES, then registers it with the package manager singleton that tearDown
        // clears.
        String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(sd, "BaiduLvyou/scene2/pkg1");
        dir.mkdirs();
        FileOutputStream os = new FileOutputStream(new File(dir, "index"));
        os.write(("{\"data\":{\"sid\":\"pkg1\",\"sname\":\"Country\",\"parent_sid\":\"\",\"level\":4,\"pic_url\":\"\","
                + "\"version\":\"v3.2\",\"package_info\":{\"package_size\":0},\"package\":{\"package_url\":\"\"}}}").getBytes("UTF-8"));
        os.close();
        os = new FileOutputStream(new File(dir, "citylist"));
        os.write(CITIES.getBytes("UTF-8"));
        os.close();
        NewOfflinePackageManager.getInstance(context)
                .addPackage(NewOfflinePackage.generateOfflinePackageWithIndexV2(context, "pkg1", sd));

        CityListData data = new CityListData(context, "pkg1");
        run(data, false);
        assertEquals(0, status);
        assertEquals(LvyouData.TARGET_OFFLINE_PACKAGE, data.getDataTarget());
        RaiderSceneData city = data.getList().get(0);
        // The relative pic/town.jpg resolves against the scene2 folder on storage, not inside
        // pkg1.
        assertEquals(sd + "/BaiduLvyou/scene2/pic/town.jpg", city.getCoverPic());
        // An empty request log proves that the package answered without any request to the host.
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void errorPathsReportTheirCodes() throws Exception {
        // No answer exists for this path, so the request fails. Each case uses a fresh second
        // argument, so no answer cached by an earlier case can step in.
        run(new CityListData(context, "missing"), false);
        assertEquals(1, status);
        assertEquals(20485, result);

        // An empty body, a cut-off JSON body and a nonzero errno each report their own code, and
        // the case's number is checked against it.
        DiscoverFragmentTest.answer(folder.getRoot(), "scene/app/citylist", "");
        run(new CityListData(context, "empty"), false);
        assertEquals(20482, result);

        DiscoverFragmentTest.answer(folder.getRoot(), "scene/app/citylist", "{\"errno\":0,\"data\":");
        run(new CityListData(context, "broken"), false);
        assertEquals(20489, result);

        DiscoverFragmentTest.answer(folder.getRoot(), "scene/app/citylist", "{\"errno\":7,\"msg\":\"bad sid\"}");
        run(new CityListData(context, "refused"), false);
        assertEquals(20490, result);
    }
}
