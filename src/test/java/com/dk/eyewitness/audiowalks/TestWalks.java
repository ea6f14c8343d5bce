package com.dk.eyewitness.audiowalks;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import models.ApplicationManager;
import models.DestinationDetail;
import models.WalkDetail;
import utils.CustomDecompressor;
import utils.DBHandler;

// Test walks: zips as the walk server holds them (walkdata.xml, walkdatageo.geojson, each POI's audio
// and image), and a walk laid down as the app's own download leaves it.
public class TestWalks {

    // The GeoJSON's points, start first and finish last; POI k+1 of walkdata.xml is point k
    public static final String[] POINTS = {"Start Point", "Second Stop", "Third Stop", "Finish Point"};
    public static final double[][] COORDINATES = {{-0.1246, 51.5007}, {-0.1273, 51.4994}, {-0.1281, 51.5033}, {-0.1280, 51.5080}};
    public static final String INTRO = "Test Walk at a Glance";

    // A walk zip; wholeDocuments chooses the descriptions' form (whole HTML documents or fragments)
    public static File buildZip(File zip, int wid, boolean wholeDocuments) throws IOException {
        zip.getParentFile().mkdirs();
        StringBuilder xml = new StringBuilder("<walk><walk_id>" + wid + "</walk_id>"
                + "<starting_point>Westminster Bridge</starting_point><closest_station>Westminster</closest_station>"
                + "<walk_length>2.5 km</walk_length><file_size>24 MB</file_size><audio_duration>45 mins</audio_duration>"
                + "<title_image>LDN_03_Royal_London_walk_detail_info</title_image>");
        StringBuilder features = new StringBuilder("{\"type\":\"Feature\",\"properties\":{\"name\":\"Route\"},"
                + "\"geometry\":{\"type\":\"LineString\",\"coordinates\":[");
        for (int i = 0; i < COORDINATES.length; i++) {
            features.append(i > 0 ? "," : "").append("[").append(COORDINATES[i][0]).append(",").append(COORDINATES[i][1]).append("]");
        }
        features.append("]}}");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i <= POINTS.length; i++) {
                String name = i == 0 ? INTRO : POINTS[i - 1];
                String text = "<p>About <b>" + name + "</b></p>";
                String description = wholeDocuments ? "<html><head></head><body>" + text + "</body></html>" : text;
                xml.append("<poi><name>").append(name).append("</name><audio>poi_0").append(i).append("</audio><image>poi_0")
                        .append(i).append("</image><description><![CDATA[").append(description).append("]]></description></poi>");
                if (i > 0) {
                    features.append(",{\"type\":\"Feature\",\"properties\":{\"name\":\"").append(name).append("\"},")
                            .append("\"geometry\":{\"type\":\"Point\",\"coordinates\":[").append(COORDINATES[i - 1][0])
                            .append(",").append(COORDINATES[i - 1][1]).append("]}}");
                }
                put(out, "poi_0" + i + ".m4a", new byte[64]);
                put(out, "poi_0" + i + ".png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
            put(out, "walkdata.xml", xml.append("</walk>").toString().getBytes(StandardCharsets.UTF_8));
            put(out, "walkdatageo.geojson", ("{\"type\":\"FeatureCollection\",\"features\":[" + features + "]}").getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    // Lays a walk down as a finished download does: unzipped into its folder and marked downloaded;
    // selects the destination and the walk as the walk list does before opening it
    public static WalkDetail install(Context context, int did, int wid, boolean wholeDocuments) throws IOException {
        DBHandler db = new DBHandler(context);
        DestinationDetail destination = db.getDestinationDetail(did);
        ApplicationManager manager = ApplicationManager.getInstance();
        String folder = manager.mDirectoryPath + destination.getBarcode() + "/" + wid + "/";
        File zip = buildZip(new File(manager.mDirectoryPath, "test_" + wid + ".zip"), wid, wholeDocuments);
        new CustomDecompressor(zip.getPath(), folder).unzip();
        zip.delete();
        WalkDetail walk = db.getWalkDetail(did, wid);
        walk.setDownloadStatus(1);
        db.updateWalkDetails(walk);
        manager.setSelectedDestination(destination);
        manager.setSelectedBarcode(destination.getBarcode());
        manager.setSelectedWalkDetail(context.getAssets(), walk);
        return walk;
    }

    private static void put(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }
}
