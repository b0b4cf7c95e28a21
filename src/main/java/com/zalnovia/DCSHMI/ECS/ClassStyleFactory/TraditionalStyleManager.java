/*
 * Lazily created singleton provider whose only registered scheme, and current scheme, is the inner
 * TraditionalStyle. attach reads the analog record for a class-1001 quantity and writes dynaflag
 * mask 1<<1 when the record flag has bit 0x400. When the dynaflag changes, attach asks the source
 * data to refresh a grown area around the object. drawForeground paints a 16x16 marker when
 * isdynaflagBitSet(1) holds, so the marker depends on attach having run.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.AnnotationProvider;
import RalraVio.GUI.annotation.AnnotationScheme;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.AnalogQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;

import java.awt.Rectangle;

import javax.swing.ImageIcon;

public class TraditionalStyleManager extends AnnotationProvider {

    private static TraditionalStyleManager instance = null;

    private TraditionalStyleManager() {
		scheme = new TraditionalStyle();
		schemeName = scheme.getName();
		schemes.put(schemeName, scheme);
    }

    /**
     * The first call builds the instance; every later call returns that same object.
     */
    public static TraditionalStyleManager getInstance() {
        if (null == instance) {
            instance = new TraditionalStyleManager();
        }
		return instance;
    }

    @Override
    public boolean resetAll() {
    	super.resetAll();
		return true;
	}


	public class TraditionalStyle extends AnnotationScheme {
		ImageIcon markerIcon=new ImageIcon(this.getClass().getResource("yxset.png"));

		private DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);
		/**
		 * Bit index passed to isdynaflagBitSet in drawForeground.
		 */
		private static final int defaultValue=1;


		public TraditionalStyle() {
			super("传统ECS标注方案");
		}

		@Override
		public void reset() {}

		@Override
		public void attach(BaseDrawOb drawOb) {
			AbstractWorldObj vo = drawOb.getVObj();
			if (vo == null || vo.getClassId() != 1001) {
				return;} // end of if ()

			int code = ( (AnalogQuantity) vo).resolveAnalogKey(
					SubstitutePointSelector.getInstance());
			if (code == 0) {
				return;} // end of if ()

			Record_SCADA_Analog ar = (Record_SCADA_Analog) this.analogTable.
									 findByKey(code);
			if (ar == null) {
				return;} // end of if ()

			byte oldDynaflag =  (drawOb).getdynaflag();
			// Starts from zero, so other dynaflag bits are dropped whenever the flag is rewritten;
			// for example, an old value of 6 with bit 0x400 set becomes 2.
			byte newDynaflag = 0;
			if ( (ar.get_lFlag() & 0x400) != 0) {
				newDynaflag |= (1<<1);} // end of if ()

			if (oldDynaflag != newDynaflag) {
				(drawOb).setdynaflag(
						newDynaflag);

				Rectangle br = (drawOb).
									 GetRefreshRect(1.0).getBounds();
				// Grown by 32 on each side, which covers the icon drawn 16 units left of the
				// object.
				br.grow(32, 32);
				 drawOb.getBDA().sourceData.
						 onPropChangedNotify(null, br);
			} // end of if ()
		}

		@Override
		public void drawBackground(BaseDrawOb drawob, java.awt.Graphics2D g2d, java.awt.geom.Rectangle2D drawRect) {
		}

		@Override
		public void drawForeground(BaseDrawOb drawob, java.awt.Graphics2D g2d, java.awt.geom.Rectangle2D drawRect) {
			// Right edge at drawRect's left edge, vertically centred; for example, a rect at x 100
			// with centre y 50 draws at (84, 42).
			if (drawob.isdynaflagBitSet(defaultValue)==true)
				g2d.drawImage(markerIcon.getImage(),(int)drawRect.getX()-16,(int)drawRect.getCenterY()-8,16, 16,null);
		}

		@Override
		public boolean getPropTbl(PropertiesTblObj tbl){

			// Returns true without adding any rows; getProp and dispatchProps expose nothing
			// either.
			return true;
		}
		@Override
		public Object getProp(String classKey, String memberKey){

			return null;
		}
		@Override
		public boolean dispatchProps(String classKey, String memberKey, Object newValue){

			return false;
		}
	}
}
