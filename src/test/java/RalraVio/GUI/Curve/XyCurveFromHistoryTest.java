package RalraVio.GUI.Curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

import RalraVio.UIPlatform.His.HisDataProFactory;
import RalraVio.UIPlatform.His.XHisDataProvider;

import com.zalnovia.toolkits.utils.RM;

/**
 * Curves drawing from their data models: an XY curve's item takes its points from the plain-text
 * history source that the curve's property page picks by name, and the curve paints them.
 */
public class XyCurveFromHistoryTest {

    @Test
    public void curveItemFilledFromPlainTextHistoryIsPainted() throws Exception {
        File dir = Files.createTempDirectory("his").toFile();
        try (FileWriter w = new FileWriter(new File(dir, "P1.txt"))) {
            // Three samples at 0, 1000 and 2000.
            w.write("0 10\n1000 50\n2000 90\n");
        }
        XHisDataProvider source = HisDataProFactory.getHisDataProFactory().getXHisDataProvider("PlainText");
        assertNotNull(source);
        ((RalraVio.Base.XProperty) source).dispatchProps("", RM.gs("数据目录"), dir.getPath());
        // 500..2500 leaves out the sample at 0, so two come back.
        assertEquals(2, source.queryData(500, 2500, "P1", 100).size());

        XyCurve curve = new XyCurve();
        CurveItem item = new CurveItem("P1");
        item.crLine = Color.RED;
        item.setCurveDataModel(curve.createDataModel());
        // Asked by name alone, the source returns every sample as DataPoint objects.
        ArrayList points = source.queryData("P1");
        for (Object o : points) {
            XyCurve.BufferedDataModel.DataPoint p = (XyCurve.BufferedDataModel.DataPoint) o;
            item.getCurveDataModel().putData(p.xValue, p.yValue);
        }
        curve.curveItems.add(item);
        // The axes match the data's full range, so the line spans the plot.
        curve.getXAxis().getAxisModel(0).setMinMaxValue(0, 2000);
        curve.getYAxis().getAxisModel(0).setMinMaxValue(0, 100);
        curve.setBounds(new Rectangle(20, 10, 160, 120));

        BufferedImage img = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        curve.paint(g);
        g.dispose();
        int red = 0;
        // The window matches the bounds: x from 20 to 179, y from 10 to 129. Only exact Color.RED
        // pixels count.
        for (int y = 10; y < 130; y++)
            for (int x = 20; x < 180; x++)
                if (img.getRGB(x, y) == Color.RED.getRGB())
                    red++;
        assertTrue("curve line drawn", red > 20);
    }
}
