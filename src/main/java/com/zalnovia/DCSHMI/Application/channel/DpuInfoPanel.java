/*
 * Shows each ChannelGroup of the service model as one row of a table whose columns are bound to
 * properties of world type 62110. The constructor first registers two global icon specs, keyed by
 * localized names, so that icon columns can find them by name through customRendererArg. It then
 * builds the column binding and copies the groups into the row list. Clicking the mode column
 * flips the row's manual flag through ModeToggleListener.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.IconSpec;
import RalraVio.GUI.table.ObjectTable;
import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.DCSHMI.Application.fep.ChannelGroup;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public final class DpuInfoPanel extends BasePanel {

    private ObjectTable table;

    public DpuInfoPanel(AppService service)  {
        super();
        table = null;
        
        // config icon spec
        CellRendererFactory.registerIconSpec( 
        		RM.gs("DPU状态"), 
            		new IconSpec( 
                        RM.gs("已启用"), 
                        RM.gs("未启用"), 
                        new ImageIcon(getClass().getResource("Image/run.png")),
            			new ImageIcon(getClass().getResource("Image/stop.png")) 
            		) 
            	);
        
        // Registered under the same key that the mode column passes as customRendererArg, so the
        // two strings must match or the column has no icons.
        CellRendererFactory.registerIconSpec(
        		RM.gs("DPU切换模式"), 
        		new IconSpec( 
        				RM.gs("手动状态"), 
        				RM.gs("自动状态"), 
                        new ImageIcon(getClass().getResource("Image/mannual.png")),
            			new ImageIcon(getClass().getResource("Image/auto.png")) 
            		) 
            	);
        
        DataBinding table2 = new  DataBinding();
        // FepFrame builds type 62110 from table 2110 (60000 + 2110), so column expressions such as
        // isMannual must name properties defined on that type.
        table2.setWorld(WorldManager2.getInstance().getTypeInfo(62110));
        TableColumn2  col2 = new TableColumn2("ID32");
        col2.expression = "ID32";
        table2.items.add(col2);
        
        col2 = new TableColumn2(MyResourceManager.Name);
        col2.expression = "dpuName";
        col2.columnWidth = 150;
        table2.items.add(col2);

        col2 = new TableColumn2(RM.gs("DPU地址"));
        col2.expression = "dpuAddr";
        // Only the address column has parseProperty set.
        col2.parseProperty = true;
        col2.columnWidth = 150;
        table2.items.add(col2);
        
        col2 = new TableColumn2(RM.gs("切换模式"));
        col2.expression = "isMannual";
        col2.renderer = "IconLabel";
        col2.customRendererArg = RM.gs("DPU切换模式");
        col2.columnWidth = 130;
        // The listener casts the event source to ChannelGroup, so the table must pass the clicked
        // row's bean as the source.
        col2.actionListener = new ModeToggleListener(); 
        table2.items.add(col2);

        // Rows are fixed here; refresh does not rebuild this list.
        ChannelGroup[] groups = service.getModel().getGroups();
        ArrayList dpuBeans = new ArrayList();
        for(int i = 0; i < groups.length; i++)
            dpuBeans.add(groups[i]);

         // Row height is set after the table is built and before it is placed in the scroll pane.
         table = new ObjectTable(table2, false, dpuBeans);
        table.setRowHeight(24);
        setLayout(new BorderLayout());
        add(new JScrollPane(table), "Center");
    }

    @Override
    public String getTitle() {
        return RM.gs("DPU信息查看");
    }

    @Override
    public void refresh() {
        table.repaint();
    }

    /**
     * Flips the manual flag of the clicked group on each action, so two clicks restore the
     * original mode.
     */
    private class ModeToggleListener implements ActionListener
    {
        public void actionPerformed(ActionEvent actionEvent) {
            ChannelGroup bean = (ChannelGroup)actionEvent.getSource();
            if(bean.isMannual())
                bean.setMannual(false);
            else
                bean.setMannual(true);
        }

        private ModeToggleListener() {
        }

    }
}
