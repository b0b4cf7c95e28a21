/*
 * Marks digital objects with icons drawn beside them. attach resolves a class-1002 object to its
 * record, turns selected record flag bits into the object's byte dynaflag, and asks for a repaint
 * only when that byte changes. drawForeground reads the dynaflag bits back to draw a 16-pixel icon
 * on the left edge and up to two 32-pixel icons on the right edge. The allowDigitMark switch is
 * read from global config in the constructor, written back by reset and exposed as a Boolean
 * property.
 */
package com.zalnovia.DCSHMI.ECS.ClassStyleFactory;

import RalraVio.Base.X2;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.annotation.AnnotationScheme;
import RalraVio.World.AbstractWorldObj;
import RalraVio.World.quantity.DigitalQuantity;

import com.zalnovia.DCSHMI.ECS.SubstitutePointSelector;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

/**
 * @brief ECS数字量图标标注方案。
 */
public class EcsDigitIconStyle extends AnnotationScheme
{
	ImageIcon iconYxSet;
	ImageIcon iconGround;
	ImageIcon iconWork;
	ImageIcon iconCheck;
	ImageIcon iconDanger;
	private DBTable digitTable;            
	int allowDigitMark = 1;
	
	private static final int ICON_KIND_1 = 1;
	private static final int ICON_KIND_2 = 2;
	private static final int ICON_KIND_3 = 3;
	private static final int ICON_KIND_4 = 4;
	private static final int ICON_KIND_5 = 5;

	private static final int TYPE_CODE_22=22;

	private static final int TYPE_CODE_20=20;

	private static final int TYPE_CODE_9=9;

	private static final int TYPE_CODE_21=21;
	
	public EcsDigitIconStyle(){
	    super("传统ECS标注方案");
		iconGround = new ImageIcon(getClass().getResource("label_groud.png"));
		iconWork = new ImageIcon(getClass().getResource("label_work.png"));
		iconCheck = new ImageIcon(getClass().getResource("label_check.png"));
		iconDanger = new ImageIcon(getClass().getResource("label_danger.png"));
		iconYxSet = new ImageIcon(getClass().getResource("yxset.png"));
		digitTable = JRDBSet.getInstance().getTable(21, 2106);
		allowDigitMark=X2.getConfServer().GetConfig(RM.gs("全局设置"), "ECS允许设备置数标注", 1);
	}
	@Override
    public void reset(){
		X2.getConfServer().SetConfig(RM.gs("全局设置"), "ECS允许设备置数标注", allowDigitMark);
	}
	
	/**
	 * Builds the flag afresh each time, so cleared record bits also clear their marks. Bit 0x400
	 * sets value 2 for every type; bits 0x400000, 0x100000, 0x200 and 0x200000 set 4, 8, 0x10 and
	 * 0x20 only for type 1.
	 */
	@Override
	public void attach(BaseDrawOb ob) {// 根据数字量标志刷新图标标志位
		AbstractWorldObj vObj = ob.getVObj();
		if (vObj != null && vObj.getClassId() == 1002) {
			DigitalQuantity digital = (DigitalQuantity)vObj;
			int key=digital.resolveRecordKey(SubstitutePointSelector.getInstance());
			if (key==0)
				return;
			Record_SCADA_Digit pdigit=(Record_SCADA_Digit)digitTable.findByKey(key);
			if (pdigit==null)
				return;
			byte oldFlag = ob.getdynaflag();
			byte newFlag = 0;
			int digitFlag = pdigit.get_lFlag();
			if ((digitFlag & 0x400)!=0){
				newFlag |=2;
			}
			if (pdigit.get_iType() == 1){
				if ((digitFlag & 0x400000)!=0){
					newFlag |=4;
				}
				if ((digitFlag & 0x100000)!=0){
					newFlag |=8;
				} 
				if ((digitFlag & 0x200)!=0){
					newFlag |=0x10;
				} 
				if ((digitFlag & 0x200000)!=0){
					newFlag |=0x20;
				} 
			}
			if (oldFlag != newFlag){
				ob.setdynaflag(newFlag);
				// Grows the refresh area by 32 on every side, because drawForeground paints icons
				// outside the object's bounds, up to 32 pixels past its right edge.
				java.awt.Rectangle rc2 = ob.GetRefreshRect(1.0).getBounds();
				rc2.grow(32, 32);
				ob.getBDA().sourceData.onPropChangedNotify(null,rc2);
			}
		}
	}

	@Override
	public void drawBackground(BaseDrawOb ob, Graphics2D g, Rectangle2D rc) {
	}
	
	@Override
	public void drawForeground(BaseDrawOb ob, Graphics2D g, Rectangle2D rc) {
		if (ob.isdynaflagBitSet(1))//画遥信置数标识
			g.drawImage(iconYxSet.getImage(), (int)rc.getX() - 16, (int)rc.getCenterY() - 8,16,16, null);
		
		int x7 = (int)rc.getX() + (int)rc.getWidth();
		int y7 = (int)rc.getCenterY() - 8 - 16;//半高+半图标-一图标
		if (ob.isdynaflagBitSet(2)){
			g.drawImage(iconGround.getImage(), x7, y7,32,32, null);
			y7 += 32;
		}
		if (ob.isdynaflagBitSet(3)){
			g.drawImage(iconWork.getImage(),x7, y7,32,32,null);
			return;
		}
		if (ob.isdynaflagBitSet(4)){
			g.drawImage(iconCheck.getImage(),x7, y7,32,32,null);
			return;
		}
		if (ob.isdynaflagBitSet(5)){
			g.drawImage(iconDanger.getImage(),x7, y7,32,32,null);
			return;
		}
	}
	
	@Override
	public boolean getPropTbl(PropertiesTblObj propTable){
		// Adds no properties and returns true.
		return true;
	}
	
	@Override
	public Object getProp(String type, String name) {
		// Exposes allowDigitMark as a Boolean; dispatchProps below casts the incoming value to
		// Boolean and stores it as 1 or 0.
		if (name.equals(RM.gs("允许遥信置数标注"))){
			return Boolean.valueOf(allowDigitMark==1);
		}
		return null;
	}
	
	@Override
	public boolean dispatchProps(String type, String name, Object value) {
		if (name.equals(RM.gs("允许遥信置数标注"))){
			if ((Boolean)value)
				allowDigitMark = 1;
			else
				allowDigitMark = 0;
			return true;
		}
		return false;
	}
}
