/*
 * Shows the DPUs of a front-end configuration and their communication channels as a two-level tree
 * beside a property sheet, and edits channel records in place. The tree is filled from the
 * dataStore's DPU table and its channels list. Selecting a channel loads its fields into
 * ChannelPropertyPanel, whose getValue and setValue read and write the selected
 * Record_SCADA_Channel directly. The add and delete buttons create or drop channel records in
 * dataStore.channels, and updateButtons keeps the buttons and the property sheet in step with the
 * selection. Channel and protocol parameter strings are edited through nested editors that parse
 * and rebuild space-separated key=value text.
 */
package com.zalnovia.channeleditor;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.ZPropertyTable.AbstractPanel;
import com.zalnovia.ZPropertyTable.ZPropertyPanel;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Channel;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.rtdbeditor.ui.tablerender.IpAddressField;
import com.zalnovia.rtdbeditor.ui.tablerender.PatternTextField;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Its action listener is the add/delete button handler, and it shares the dataStore lists with
 * every nested panel, so edits made anywhere in it go straight into the same channel records.
 */
public class ChannelManagerPanel extends JPanel implements ActionListener
   { public static int CHANNEL_TYPE_SERIAL       = 0;
     public static int CHANNEL_TYPE_TCP_SERVER   = 1;
     public static int CHANNEL_TYPE_TCP_CLIENT   = 2;
     public static int CHANNEL_TYPE_UNICAST      = 3;
     public static int CHANNEL_TYPE_MULTICAST    = 4;
     public static int CHANNEL_TYPE_NEW          = 5;
     public static int CHANNEL_TYPE_LONG         = 6;

     /**
      * Bit masks combined in a channel's iFlag. Each bit is set with OR and cleared with AND of
      * the complement, so each flag changes without touching the others; for example 0x01|0x02 =
      * 0x03 means enabled and in cold standby.
      */
     public static int FLAG_ENABLED     = 0x01;
     public static int FLAG_STANDBY     = 0x02;
     public static int FLAG_FORWARD     = 0x04; // 转发通道
     public static int FLAG_NO_TIMEOUT  = 0x08; // 不判断超时
     /**
      * Add is enabled only while a DPU node is selected, and delete only while a channel node is
      * selected; updateButtons keeps that rule.
      */
     JButton addButton = new  JButton(RM.gs("新建"));
     JButton deleteButton = new  JButton(RM.gs("删除"));
     /**
      * Both icons are loaded once in the constructor and handed out by getNodeIcon for every row
      * the renderer draws.
      */
     ImageIcon dpuIcon= null;
     ImageIcon channelIcon = null;
     JTree tree=null;
     ChannelPropertyPanel propertyPanel=null;
     /**
      * Hidden root shared by the tree model; its direct children are DPU nodes and their children
      * are channel nodes.
      */
     DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode("");
     DefaultTreeModel treeModel=null;
     JFrame parent=null;
     /**
      * Source of the DPU table, the channel list, the removed-channel list, the host nodes and the
      * protocol rules used throughout the panel.
      */
     FrontConfigDialog dataStore=null;

     /**
      * The fields must be set before initLayout runs, because buildTree reads dataStore while
      * building the tree.
      */
     public ChannelManagerPanel(JFrame p, FrontConfigDialog ds)
       { super();
         parent=p;
         dataStore=ds;
         // Icons are loaded before initLayout so the renderer has them from the first paint.
         dpuIcon = loadIcon("dpu.png");
         channelIcon = loadIcon("channel.png");
         initLayout();
       }

     /**
      * Resolves the image relative to this class's package via getResource, so "dpu.png" is looked
      * up as images/dpu.png next to the class.
      */
     private ImageIcon loadIcon(String imageName) {
          String imgLocation = "images/"+imageName;
          URL imageURL = this.getClass().getResource(imgLocation);
          ImageIcon icon = new ImageIcon(imageURL);
          return icon;
      }

     /**
      * buildTree must run first because the tree is null until it does and the scroll pane wraps
      * it; propertyPanel must exist before updateButtons is called at the end, since that call
      * forwards to showNode.
      */
     public void initLayout()
       { buildTree();
         propertyPanel=new ChannelPropertyPanel();
         this.setLayout(new BorderLayout());
         JPanel panel1=new JPanel(new BorderLayout());
         JPanel innerPanel1=new JPanel();
         innerPanel1.add(addButton);
         innerPanel1.add(deleteButton);
         addButton.addActionListener(this);
         deleteButton.addActionListener(this);
         panel1.add(innerPanel1, BorderLayout.NORTH);
         // The tree sits under the button row in the left half of the split pane.
         JScrollPane scrollPane=new JScrollPane(tree);
         scrollPane.setPreferredSize(new Dimension(200, 280));
         panel1.add(scrollPane, BorderLayout.CENTER);

         // The left pane is added as "flexible" and the property sheet as "vary", the
         // JideSplitPane constraint strings for how each side takes up resizing.
         JideSplitPane splitPane = new JideSplitPane(1);
         splitPane.add(panel1, "flexible");
         splitPane.add(propertyPanel, "vary");
         splitPane.setPreferredSize(new Dimension(400, 280));
         add(splitPane, BorderLayout.CENTER);
         // Starts with nothing selected, so both buttons are disabled and the property sheet is
         // empty.
         updateButtons(null);
         propertyPanel.showNode(null);
       }

     /**
      * Walks the DPU table in record order and, for each DPU, scans the whole channel list for
      * channels whose uDPUID equals the DPU key, so the cost is DPUs times channels. Channels keep
      * their order from dataStore.channels. A channel whose DPU is missing or skipped does not
      * appear in the tree.
      */
     public void buildTree()
       { treeModel = new DefaultTreeModel(rootNode);
         int i,j,n;

         TableRecord [] Records;
         // Every record in dpuTable is cast to Record_SCADA_DPU, so the table must hold only DPU
         // records.
         Records = dataStore.dpuTable.getRecord();
         n=Records.length;
         i=0;
         while(i<n)
           { Record_SCADA_DPU tmpNode=(Record_SCADA_DPU) Records[i];
             // DPUs of type 0x00FF are left out of the tree, together with any channels that
             // belong to them.
             if(tmpNode.get_dpuType()==0x00FF)
               { i++;
                 continue;
               }

             // The DPU key becomes dpuId, the value later matched against channel uDPUID and
             // written into new channels.
             DpuNode newNode=new DpuNode(tmpNode.key(), tmpNode.get_dpuName(),tmpNode.get_dpuType());
             DefaultMutableTreeNode newTreeNode=new DefaultMutableTreeNode(newNode);
             treeModel.insertNodeInto(newTreeNode, rootNode, rootNode.getChildCount());

             // Inner scan re-reads the list size on each pass, so it reflects the current content
             // of dataStore.channels.
             j=0;
             while(j<dataStore.channels.size())
               { Record_SCADA_Channel channel=(Record_SCADA_Channel) dataStore.channels.get(j);
                 // Matching is by exact int equality between the channel's DPU id and the record
                 // key.
                 if(channel.get_uDPUID()==newNode.dpuId)
                   { ChannelNode channelNode=new ChannelNode(channel);
                     DefaultMutableTreeNode newChannelTreeNode=new DefaultMutableTreeNode(channelNode);
                     treeModel.insertNodeInto(newChannelTreeNode, newTreeNode, newTreeNode.getChildCount());
                   }
                 j++;
               }
             i++;
           }
         // The JTree is built only after the model is fully filled, so no insert events reach a
         // live view here.
         tree=new JTree(treeModel);
         Font font1=new Font(RM.getFontType("宋体"), Font.PLAIN, 15);
         tree.setFont(font1);
         tree.setRowHeight(20);
         // The root holds no data, so it is hidden and each DPU shows as a top-level row with an
         // expand handle.
         tree.setRootVisible(false);
         // Single selection is assumed by actionPerformed and updateButtons, which act on
         // getLastSelectedPathComponent only.
         tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
         // Mouse presses and selection changes both call updateButtons, so a click on the node
         // that is already selected still refreshes buttons and properties.
         tree.addMouseListener(new TreeMouseListener());
         // The selection listener casts the selected component to DefaultMutableTreeNode; a
         // cleared selection gives null, which updateButtons treats as no selection.
         tree.addTreeSelectionListener(new TreeSelectionListener() {
             public void valueChanged(TreeSelectionEvent e)
               { updateButtons((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()); }
           });
         // The custom renderer chooses the icon from the node's user object type rather than from
         // leaf state.
         tree.setCellRenderer(new TreeNodeRenderer());
         tree.setShowsRootHandles(true);
         tree.revalidate();
       }

     // 测试通道是否在冷备用（以该DPU的第一个通道为准）
     boolean isDpuStandby(int dpuId)
       { int i;
         // Looks the DPU up by key; the result is used without a null check, so dpuId must exist
         // in dpuTable.
         Record_SCADA_DPU tmpNode=(Record_SCADA_DPU) dataStore.dpuTable.findByKey(dpuId);
         // DPU types 0x00FD and 0x21 report no standby whatever their channels hold.
         if(tmpNode.get_dpuType()==0x00FD || tmpNode.get_dpuType()==0x000021)
           { return false; }
         // Only the first channel of the DPU in list order is examined, since the loop returns at
         // the first match: standby bit set gives true, clear gives false.
         i=0;
         while(i<dataStore.channels.size())
           { Record_SCADA_Channel channel=(Record_SCADA_Channel) dataStore.channels.get(i);
             if(channel.get_uDPUID()==dpuId)
               { if((channel.get_iFlag() & ChannelManagerPanel.FLAG_STANDBY)==0) return false;
                 else return true;
               }
             i++;
           }
         // A DPU with no channels counts as standby, so the first channel added to it (for types
         // other than 0x00FD and 0x21) starts with FLAG_STANDBY set.
         return true;
       }

     // 设置通道是否冷备用
     void setDpuStandby(int dpuId, boolean flag)
       { int i,value;
         // Unlike isDpuStandby, this loop visits every channel of the DPU, so all of them end with
         // the same standby bit and the first-channel test stays consistent.
         i=0;
         while(i<dataStore.channels.size())
           { Record_SCADA_Channel channel=(Record_SCADA_Channel) dataStore.channels.get(i);
             if(channel.get_uDPUID()==dpuId)
               { value=channel.get_iFlag();
                 // Only the standby bit changes; enabled, forward and no-timeout bits in the same
                 // value are kept.
                 if(flag) value|=ChannelManagerPanel.FLAG_STANDBY;
                 else value &= ~ChannelManagerPanel.FLAG_STANDBY;
                 channel.set_iFlag(value);
               }
             i++;
           }
       }

     /**
      * One choice in the run-host list, built from an enabled ProtocolSettings entry; id is that
      * entry's index and groupIndex is taken from its retries field.
      */
     class ProtocolOption
       { String name;
         int id;
         /**
          * Zero-based here and shown one-based by toString.
          */
         int groupIndex;

         public ProtocolOption(String n, int i)
           { name=n;
             id=i;
           }

         /**
          * Shows the name, then the RM.gs text for the group word and groupIndex+1 in parentheses,
          * so a host "H1" with groupIndex 0 shows group number 1.
          */
         public String toString()
           { return name+"("+RM.gs("组")+(groupIndex+1)+")";
           }
       }

     // 从所有启用的节点生成运行节点选项
     private ArrayList buildProtocolOptions()
       { ArrayList result=new ArrayList();
         ProtocolOption rule;
         int i;
         int n=dataStore.hostNodes.size();
         // Disabled host nodes are skipped, so the list and the label arrays built from it hold
         // only enabled hosts, in hostNodes order.
         for(i=0;i<n;i++)
           { ProtocolSettings settings=(ProtocolSettings) dataStore.hostNodes.get(i);
             if(!settings.enabled) continue;
             rule=new ProtocolOption(settings.name, settings.index);
             // The retries field doubles as the group number used for display and by
             // getRunHostChoices.
             rule.groupIndex=settings.retries;
             result.add(rule);
           }
         return result;
       }

     /**
      * Returns NamedValue entries (host index, host name) for the hosts a channel of this DPU may
      * run on. The current host is taken from the first channel of the DPU. If it matches an
      * enabled host, only enabled hosts in that host's group (equal retries) are returned; if the
      * DPU has no channels, or the host is missing or disabled, every enabled host is returned.
      * Example: the first channel runs on host 3, host 3 is enabled with retries 2, so the result
      * is all enabled hosts with retries 2, host 3 among them.
      */
     private ArrayList getRunHostChoices(int dpuId)
       { ArrayList result=new ArrayList();
         // -1 marks "no channel found for this DPU" and selects the all-hosts branch below.
         int CurRunHostID=-1;
         int i,n;
         n=dataStore.channels.size();
         i=0;
         // Stops at the first channel of the DPU, the same channel isDpuStandby looks at.
         while(i<n)
           { Record_SCADA_Channel channel=(Record_SCADA_Channel) dataStore.channels.get(i);
             if(channel.get_uDPUID()==dpuId)
               { CurRunHostID=channel.get_uRunHostID();
                 break;
               }
             i++;
           }
         // The host search below also skips disabled entries, so a current host that is disabled
         // counts as not found.
         if(CurRunHostID!=-1)
           { boolean foundProtoFlag=false;
             int protoGroup=-1;
             n=dataStore.hostNodes.size();
             i=0;
             while(i<n)
               { ProtocolSettings settings=(ProtocolSettings) dataStore.hostNodes.get(i);
                 if(!settings.enabled) {i++; continue; }
                 // Stops at the first enabled entry with this index; its retries value fixes the
                 // group to filter on.
                 if(settings.index==CurRunHostID)
                   { foundProtoFlag=true;
                     protoGroup=settings.retries;
                     break;
                   }
                 i++;
               }
             // Current host not usable: falls back to offering every enabled host, the same list
             // the no-channel branch builds.
             if(!foundProtoFlag)
               {  // 全部都选中
                  n=dataStore.hostNodes.size();
                  i=0;
                  while(i<n)
                    { ProtocolSettings settings=(ProtocolSettings) dataStore.hostNodes.get(i);
                      if(!settings.enabled) {i++; continue; }
                      NamedValue nv=new NamedValue(settings.index, settings.name);
                      result.add(nv);
                      i++;
                    }
                  return result;
               }
             // Second pass collects the whole group, the current host included, in hostNodes
             // order.
             n=dataStore.hostNodes.size();
             i=0;
             while(i<n)
               { ProtocolSettings settings=(ProtocolSettings) dataStore.hostNodes.get(i);
                 if(!settings.enabled){i++; continue; }
                 if(settings.retries==protoGroup)
                   { NamedValue nv=new NamedValue(settings.index, settings.name);
                     result.add(nv);
                   }
                 i++;
               }
           }
         else
           { // 默认状态，即全部选中
             // No channel yet for this DPU, so every enabled host is offered.
             n=dataStore.hostNodes.size();
             i=0;
             while(i<n)
               { ProtocolSettings settings=(ProtocolSettings) dataStore.hostNodes.get(i);
                 if(!settings.enabled) {i++; continue; }
                 NamedValue nv=new NamedValue(settings.index, settings.name);
                 result.add(nv);
                 i++;
               }
           }
         return result;
       }

     // 优先选择尚无通道运行的节点ID
     int pickLeastLoadedHost(int dpuId)
       { ArrayList options=getRunHostChoices(dpuId);
         // pos stays -1 when there are no candidate hosts, which leads to the 0 returned at the
         // end.
         int pos=-1;
         int maxNumFlag=0;
         int count=0;
         int[] counts=new int[options.size()];
         // For each candidate host, looks up its settings and marks whether any channel already
         // runs on it. The inner loop breaks at the first match, so each count is 0 or 1: 1 if the
         // host carries at least one channel, 0 if it carries none.
         for(int i=0;i<counts.length;i++)
           { ProtocolSettings protoSetting= dataStore.findHostNode( ((NamedValue) options.get(i)).getValue() );
             counts[i]=0;
             for(int k=0;k<dataStore.channels.size();k++)
               { Record_SCADA_Channel channel=(Record_SCADA_Channel) dataStore.channels.get(k);
                 // findHostNode's result is used without a null check; candidates come from
                 // enabled hostNodes entries, so each one is expected to resolve.
                 if(channel.get_uRunHostID()==protoSetting.index) { counts[i]++; break; }
               }
           }
         // Picks the smallest count, keeping the earliest candidate on ties because the test is a
         // strict greater-than. Example: candidates with ids 1 and 2, a channel already runs on
         // host 1, counts [1, 0], pos becomes 1 and host 2 is returned; with counts [0, 0] host 1
         // is returned.
         count=0;
         // maxNumFlag only marks whether the first element has been taken as the starting minimum.
         for(int i=0;i<counts.length;i++)
           { if(maxNumFlag==0)
               { maxNumFlag=1;
                 count=counts[i];
                 pos=i;
               }
             else if(count>counts[i])
               { count=counts[i];
                 pos=i;
               }
           }
         // The chosen candidate's NamedValue value is the host index written into uRunHostID.
         if(pos>=0)
           { return ((NamedValue) options.get(pos)).getValue(); }
         // 0 is returned when no enabled host is offered at all.
         return 0;
       }

     /**
      * Handles both buttons. Add builds a new channel record for the selected DPU with default
      * settings, appends it to dataStore.channels and selects its tree node. Delete asks for
      * confirmation and removes the selected channel from the list and the tree. The selected node
      * comes from the tree's single selection, and the button states set by updateButtons decide
      * which node type is present.
      */
     public void actionPerformed(ActionEvent ae)
       { Object source = ae.getSource();
         // Read before the button check because both branches act on the current selection.
         DefaultMutableTreeNode selectedNode=(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
         if(source.equals(addButton))
           { DpuNode dpuNode=(DpuNode) selectedNode.getUserObject();
             // A new record from the channel table's create_record; it is tracked only in
             // dataStore.channels until saved.
             Record_SCADA_Channel newChannel=(Record_SCADA_Channel)dataStore.channelTable.create_record();
             // ID32 0 marks a channel not yet stored, which the delete branch uses to decide
             // whether to queue it in removedChannels.
             newChannel.set_ID32(0);
             newChannel.set_uDPUID(dpuNode.dpuId);
             newChannel.set_strName(dpuNode.dpuName+":"+RM.gs("通道"));
             // Defaults for a new channel: communication address 1, stop limit 60, TCP client
             // type; all of them can be edited afterwards in the property sheet.
             newChannel.set_iComAddr(1);
             newChannel.set_iStopValSet(60);
             newChannel.set_iChannelType(CHANNEL_TYPE_TCP_CLIENT);
             int i;
             int n;
             n=dataStore.protocols.size();
             // Selects the first protocol rule whose library name contains "p_sfonet" in any
             // letter case; the stored id is the rule's position in dataStore.protocols, which
             // loadOptions and ProtocolEditor use as the protocol index. If none matches, the
             // protocol id is left as create_record set it.
             for(i=0;i<n;i++)
               { ProtocolRule rule=(ProtocolRule) dataStore.protocols.get(i);
                 // toLowerCase lets names such as P_SFONET.dll match too.
                 int index=rule.libraryName.toLowerCase().indexOf("p_sfonet");
                 if(index!=-1)
                   { newChannel.set_uProtocolID(i);
                     break;
                   }
               }
             // Every new channel starts enabled, with standby and forward added below as the DPU
             // requires.
             int flag=ChannelManagerPanel.FLAG_ENABLED;
             // Follows the DPU's existing channels so a DPU in cold standby does not get one
             // active channel; a DPU with no channels yet also yields true here.
             boolean standby=isDpuStandby(dpuNode.dpuId);
             if(standby)
               { // 置为cold standby
                 flag |=ChannelManagerPanel.FLAG_STANDBY;
               }
             // DPUs of type 0x13 get channels with the forward flag set.
             if(dpuNode.dpuType==0x13)
               { // 转发机
                 flag |=ChannelManagerPanel.FLAG_FORWARD;
               }
             // Flags are written once, after all bits are combined.
             newChannel.set_iFlag(flag);
             // Must run before the record is added to dataStore.channels, so the new channel does
             // not count toward its own host's load.
             newChannel.set_uRunHostID(pickLeastLoadedHost(dpuNode.dpuId));
             // Adding to the shared list makes the channel visible to the standby and run-host
             // helpers and to buildTree's data source.
             dataStore.channels.add(newChannel);
             ChannelNode newNode=new ChannelNode(newChannel);
             DefaultMutableTreeNode newTreeNode=new DefaultMutableTreeNode(newNode);
             // Inserting through treeModel fires the event that makes the tree show the new row at
             // the end of the DPU's children.
             treeModel.insertNodeInto(newTreeNode, selectedNode, selectedNode.getChildCount());
             // Scrolls to and selects the new node, then refreshes buttons and the property sheet
             // so the new channel can be edited at once.
             TreePath treePath = new TreePath((newTreeNode).getPath());
             tree.scrollPathToVisible(treePath);
             tree.setSelectionPath(treePath );
             updateButtons(newTreeNode);
           }
         else if(source.equals(deleteButton))
           {
             // The delete button is enabled only for channel nodes, so a non-null selection here
             // holds a ChannelNode.
             if(selectedNode!=null)
               { ChannelNode oldNode=(ChannelNode) selectedNode.getUserObject();
                 int value=JOptionPane.showConfirmDialog(parent, RM.gs("确定要删除通道:") +
                                                         oldNode.toString() + "?", RM.gs("提示"), JOptionPane.YES_NO_OPTION);
                 // Unsaved channels (ID32 0) are only dropped from the list; stored ones are also
                 // added to removedChannels, and both are removed from dataStore.channels.
                 if(value==JOptionPane.YES_OPTION)
                   { if(oldNode.channel.get_ID32()==0) dataStore.channels.remove(oldNode.channel);
                     else { dataStore.removedChannels.add(oldNode.channel);dataStore.channels.remove(oldNode.channel); }
                     // Removes the row from the view, and updateButtons(null) then clears the
                     // selection state shown in buttons and properties.
                     treeModel.removeNodeFromParent(selectedNode);
                     updateButtons(null);
                   }
               }
           }
       }

     /**
      * DPU node: add on, delete off, empty sheet. Channel node: add off, delete on, channel
      * properties shown. null: both off, empty sheet. showNode receives only channel nodes or
      * null, which it requires because it casts the user object to ChannelNode.
      */
     public void updateButtons(DefaultMutableTreeNode selectedNode)
       { if(selectedNode!=null)
           { if((selectedNode.getUserObject() instanceof DpuNode))
               { addButton.setEnabled(true); deleteButton.setEnabled(false);
                 propertyPanel.showNode(null);
               }
             else
               { addButton.setEnabled(false); deleteButton.setEnabled(true);
                 propertyPanel.showNode(selectedNode);
               }
           }
         else
           { deleteButton.setEnabled(false); addButton.setEnabled(false);
             propertyPanel.showNode(null);
           }
       }

     /**
      * Chooses the icon by user object type; the hidden root, whose user object is a String, and a
      * null node get no icon.
      */
     public ImageIcon getNodeIcon(DefaultMutableTreeNode node)
       { if(node==null) return null;
         Object userObject=node.getUserObject();
         if(userObject instanceof DpuNode) return dpuIcon;
         else if(userObject instanceof ChannelNode) return channelIcon;
         return null;
       }

     /**
      * User object of a DPU tree row; dpuId is the DPU record key that channels reference through
      * uDPUID, and dpuType drives the forward-flag rule in actionPerformed.
      */
     class DpuNode
       { int dpuId;
         String dpuName;
         int dpuType;

         public DpuNode(int id, String name, int type)
           { dpuId=id;
             dpuName=name;
             dpuType=type;
           }

         public String toString()
           { return dpuName;
           }
       }

     /**
      * User object of a channel tree row; it holds the live record, so edits made through the
      * property sheet change the same object kept in dataStore.channels.
      */
     class ChannelNode
       { Record_SCADA_Channel channel;
         public ChannelNode(Record_SCADA_Channel ch)
           { channel=ch;
           }

         public String toString()
           { String shortEn = channel.get_strName();
             return shortEn;
           }
       }

     /**
      * Draws each row with the text from convertValueToText, which uses the user object's
      * toString, and with an icon picked by node type.
      */
     public class TreeNodeRenderer extends DefaultTreeCellRenderer
       {
         /**
          * Every value is cast to DefaultMutableTreeNode, which holds for this tree because
          * buildTree and actionPerformed insert only such nodes.
          */
         public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
           { String stringValue = tree.convertValueToText(value, sel, expanded, leaf, row, hasFocus);

             // hasFocus and selected are the DefaultTreeCellRenderer fields its paint code reads,
             // so both are set from the arguments before returning.
             this.hasFocus = hasFocus;
             setText(stringValue);
             if(sel) setForeground(getTextSelectionColor());
             else setForeground(getTextNonSelectionColor());

             if(!tree.isEnabled()) setEnabled(false);
             else setEnabled(true);

             Object userObj=((DefaultMutableTreeNode)value).getUserObject();
             ImageIcon icon=getNodeIcon((DefaultMutableTreeNode)value);

             setIcon(icon);
             // Leaf, closed and open icons are all set to the same image, so a DPU looks the same
             // whether it is expanded, collapsed or has no channels.
             setLeafIcon(icon);setClosedIcon(icon);setOpenIcon(icon);

             selected = sel;
             return this;
           }
       }

     /**
      * Refreshes on press, which also covers clicks that leave the selection unchanged and so fire
      * no selection event.
      */
     class TreeMouseListener extends MouseAdapter
       { public void mousePressed(MouseEvent e)
          { JTree tree = (JTree)e.getSource();
            DefaultMutableTreeNode selectedNode=(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            updateButtons(selectedNode);
          }
       }

     /**
      * Property sheet for one channel, built on ZPropertyPanel. showNode registers the properties,
      * and the panel then calls getValue and setValue with the property's display name, which is
      * matched against the first column of the label tables below.
      */
     class ChannelPropertyPanel extends ZPropertyPanel
       { Integer [] channelTypeValues={CHANNEL_TYPE_TCP_CLIENT, CHANNEL_TYPE_TCP_SERVER, CHANNEL_TYPE_UNICAST, CHANNEL_TYPE_MULTICAST,CHANNEL_TYPE_SERIAL};
         String [] channelTypeLabels={RM.gs("TCP客户"), RM.gs("TCP服务器"), RM.gs("单播"), RM.gs("多播"),RM.gs("串口")};
         /**
          * Filled by loadOptions each time a channel is shown; the index is the protocol's
          * position in dataStore.protocols and the label its identifier.
          */
         Integer [] protocolIndexes=null;
         String [] protocolLabels=null;

         /**
          * Host ids and labels in the same order as buildProtocolOptions returns them, enabled
          * hosts only.
          */
         Integer [] runHostIds=null;
         String [] runHostLabels=null;
         /**
          * File choices for the forward data file; position 0 holds the RM.gs placeholder that
          * stands for "no file".
          */
         String[] transferFileNames=null;

         ChannelNode selectedChannel;
         DefaultMutableTreeNode selectedNode;
         /**
          * Both editors are created once per property panel and re-primed with the selected
          * channel inside getValue before their property is shown.
          */
         TransportEditor transportEditor=new TransportEditor(parent);
         ProtocolEditor protocolEditor=new ProtocolEditor(parent);
         ArrayList protocols;
         String comparamCategory=RM.gs("通道属性");
         String protoCategory=RM.gs("规约属性");
         String flagCategory=RM.gs("通道标志");
         String extraCategory=RM.gs("附加属性");
         /**
          * Each row is {display name, description}; the display name is also the key compared in
          * getValue and setValue, so the names across all four tables must differ.
          */
         String [][] comparam={  {RM.gs("通道名称"), RM.gs("指定通道的名称")},
                                 {RM.gs("通道类型"), RM.gs("选定通道的类型")},
                                 {RM.gs("通讯地址"), RM.gs("通讯地址")},
                                 {RM.gs("通道参数"), RM.gs("通道的参数")}
                               };
         String [][] protocolParam={{RM.gs("通讯规约"), RM.gs("选定通道的规约")},
                                    {RM.gs("规约参数"), RM.gs("通道的规约参数")}
                                   };
         String [][] flagParam=     {{RM.gs("启用"), RM.gs("启用或停用该通道")},
                                     {RM.gs("冷备用"), RM.gs("通道采用冷备用方式")},
                                     {RM.gs("不判断超时"), RM.gs("通道不判断超时")},
                                     {RM.gs("转发通道"), RM.gs("通道是一个转发通道")},
                                     {RM.gs("转发数据文件"), RM.gs("选择一个转发数据文件")}
                                    };
         String [][] extraParam=   {{RM.gs("默认运行节点"), RM.gs("选定默认运行节点")},
                                    {RM.gs("通道停止的限值"), RM.gs("通道停止的限值")},
                                    {RM.gs("最大误码率限制"), RM.gs("最大误码率限制")}
                                   };

         /**
          * Toolbar hidden; the panel starts empty until showNode is given a channel node.
          */
         public ChannelPropertyPanel()
         { super(parent);
           super.setShowToolbar(false);
         }

         /**
          * Rebuilds all option arrays from the current dataStore, so protocol, host and file
          * changes made elsewhere show up the next time a channel is selected.
          */
         private void loadOptions()
           { int i,n;
             // Protocol ids are list positions, matching what actionPerformed stores in
             // uProtocolID and what ProtocolEditor.setValue checks against the list size.
             n=dataStore.protocols.size();
             this.protocolIndexes=new  Integer[n];
             this.protocolLabels=new String[n];
             i=0;
             while(i<n)
               { ProtocolRule rule=(ProtocolRule) dataStore.protocols.get(i);
                 this.protocolIndexes[i]=i;
                 this.protocolLabels[i]=rule.identifier;
                 i++;
               }

             // Reuses buildProtocolOptions, so only enabled hosts are listed; ids and labels are
             // copied into parallel arrays for the choice property.
             this.protocols=buildProtocolOptions();
             runHostIds=new Integer[protocols.size()];
             this.runHostLabels=new String[protocols.size()];
             for(i=0;i<protocols.size();i++)
               { runHostIds[i]=((ProtocolOption) protocols.get(i)).id;
                 this.runHostLabels[i]=((ProtocolOption) protocols.get(i)).toString();
               }

             // The returned instance is not kept; only the static ProjectPath is read on the next
             // line.
             JRDBSet.getInstance();
             // listFiles returns null when the folder does not exist or cannot be read, which the
             // null check below turns into a list holding only the placeholder.
             File folder=new File(JRDBSet.ProjectPath+"/Transmit/workstation");
             File[] listOfFiles =folder.listFiles();
             ArrayList tmpList=new ArrayList();
             tmpList.add( RM.gs("未选择"));
             // Keeps files ending in .TXT or .txt exactly (other letter cases are not matched),
             // except the four named files, which are left out of the choice list.
             if (listOfFiles != null)
               for (File file : listOfFiles)
                 { String fileName=file.getName();
                   if(fileName.endsWith(".TXT") || fileName.endsWith(".txt"))
                     { if(fileName.equals("modbusrtu.txt") ||
                          fileName.equals("modbustcp.txt") ||
                          fileName.equals("YNSIS.txt") ||
                          fileName.equals("SFSIS.txt")) { }
                       else  tmpList.add(fileName);
                     }
                 }
             // Copied into a String array because addProperty takes the choices as an array.
             this.transferFileNames=new String[tmpList.size()];
             for(i=0; i<tmpList.size(); i++) this.transferFileNames[i]=(String)tmpList.get(i);
           }

         /**
          * Clears and refreshes first so a null node leaves an empty sheet. For a channel node it
          * stores the node and its ChannelNode, reloads the options, registers the properties in
          * four categories and refreshes again, at which point the panel asks getValue for each
          * one. The numeric argument of each addProperty call is the ZPropertyPanel editor kind
          * for that row.
          */
         public void showNode(DefaultMutableTreeNode node)
         { CleanProperty();
           refresh();
           // No channel selected: nothing is registered, so getValue and setValue are not reached
           // with a null selectedChannel.
           if(node==null) { refresh(); return; }
           this.selectedNode=node;
           // The cast needs a ChannelNode; updateButtons passes null for DPU nodes.
           this.selectedChannel=(ChannelNode) selectedNode.getUserObject();
           // Options are loaded before the addProperty calls below because the choice rows take
           // these arrays.
           this.loadOptions();

           // Name, channel type, communication address and channel parameters; the last uses the
           // transport editor.
           this.addProperty(comparamCategory, comparam[0][0], comparam[0][1], 0, 0, null,null);
           this.addProperty(comparamCategory, comparam[1][0], comparam[1][1], 16, 0, this.channelTypeValues,this.channelTypeLabels);
           this.addProperty(comparamCategory, comparam[2][0], comparam[2][1], 2, 0, null, null);
           this.addProperty(comparamCategory, comparam[3][0], comparam[3][1], 31, 0, this.transportEditor, null );

           // Protocol choice over protocolIndexes, then the protocol parameters through the
           // protocol editor.
           this.addProperty(protoCategory, protocolParam[0][0], protocolParam[0][1], 16, 0, this.protocolIndexes,this.protocolLabels);
           this.addProperty(protoCategory, protocolParam[1][0], protocolParam[1][1], 31, 0, this.protocolEditor,null);

           // The four flag rows each map to one bit of iFlag in getValue and setValue.
           this.addProperty(flagCategory, flagParam[0][0], flagParam[0][1], 6, 0, null, null);
           this.addProperty(flagCategory, flagParam[1][0], flagParam[1][1], 6, 0, null, null);
           this.addProperty(flagCategory, flagParam[2][0], flagParam[2][1], 6, 0, null, null);
           this.addProperty(flagCategory, flagParam[3][0], flagParam[3][1], 6, 0, null, null);
           // The forward file is chosen from transferFileNames.
           this.addProperty(flagCategory, flagParam[4][0], flagParam[4][1], 17, 0, this.transferFileNames, null);

           // Default run host chosen from the enabled hosts, then the stop limit and the maximum
           // error rate.
           this.addProperty(extraCategory, extraParam[0][0], extraParam[0][1], 16, 0, this.runHostIds,this.runHostLabels);
           this.addProperty(extraCategory, extraParam[1][0], extraParam[1][1], 2, 0, null,null);
           this.addProperty(extraCategory, extraParam[2][0], extraParam[2][1], 4, 0, null,null);

           refresh();
         }

        /**
         * Maps a display name to the selected channel's field and returns it boxed; flag rows
         * return whether their bit is set. An unmatched name gives null.
         */
        @Override
        public Object getValue(String cat, String propName) {
           // Names are compared with equals against the same RM.gs strings used in showNode, so
           // they always match the rows registered there.
           if(propName.equals(comparam[0][0]))
             { return this.selectedChannel.channel.get_strName(); }
           else if(propName.equals(comparam[1][0]))
             { return  this.selectedChannel.channel.get_iChannelType(); }
           else if(propName.equals(comparam[2][0]))
             { return this.selectedChannel.channel.get_iComAddr(); }
           else if(propName.equals(protocolParam[0][0]))
             { return this.selectedChannel.channel.get_uProtocolID(); }
           else if(propName.equals(comparam[3][0]))
             { this.transportEditor.setValue(this.selectedChannel.channel);
               return this.selectedChannel.channel.get_strChannelPara();
             }
           else if(propName.equals(extraParam[0][0]))
             { return this.selectedChannel.channel.get_uRunHostID(); }
           else if(propName.equals(protocolParam[1][0]))
             { this.protocolEditor.setValue(this.selectedChannel.channel);
               return this.selectedChannel.channel.get_strProtocolPara();
             }
           else if(propName.equals(extraParam[1][0]))
             { return this.selectedChannel.channel.get_iStopValSet();}
           else if(propName.equals(extraParam[2][0]))
             { return this.selectedChannel.channel.get_fErrMaxSet();}
           else if(propName.equals(flagParam[0][0]))
             { return  ((this.selectedChannel.channel.get_iFlag() & ChannelManagerPanel.FLAG_ENABLED)!=0); }
           else if(propName.equals(flagParam[1][0]))
             { return  ((this.selectedChannel.channel.get_iFlag() & ChannelManagerPanel.FLAG_STANDBY)!=0); }
           else if(propName.equals(flagParam[3][0]))
             { return  ((this.selectedChannel.channel.get_iFlag() & ChannelManagerPanel.FLAG_FORWARD)!=0); }
           else if(propName.equals(flagParam[2][0]))
             { return  ((this.selectedChannel.channel.get_iFlag() & ChannelManagerPanel.FLAG_NO_TIMEOUT)!=0); }
           else if(propName.equals(flagParam[4][0]))
             { String fileName=this.selectedChannel.channel.get_strTransFile();
               // An empty or null file name is shown as the placeholder, which setValue turns back
               // into "".
               if(fileName==null || fileName.length()==0) fileName=RM.gs("未选择");
               return fileName;
             }
           return null;
        }

        /**
         * Returns null; the properties are registered explicitly in showNode instead.
         */
        @Override
        public  ArrayList getZProperties(String cat) {
          return null;
        }

        /**
         * Writes an edited value back into the selected channel. Integer rows cast to Integer and
         * the error limit to Float, so the editor must hand over those types. Each flag row
         * changes only its own bit.
         */
        @Override
        public void setValue(String cat, String propName,  Object value) {
          // A name change also refreshes the tree row, since the row text comes from the channel
          // name.
          if(propName.equals(comparam[0][0]))
            { this.selectedChannel.channel.set_strName(value.toString());
              // The same ChannelNode is set again; nodeChanged then makes the tree redraw the row
              // with the new text.
              this.selectedNode.setUserObject(this.selectedChannel);
              treeModel.nodeChanged(this.selectedNode);
            }
          else if(propName.equals(comparam[1][0]))
            { this.selectedChannel.channel.set_iChannelType(((Integer) value).intValue());}
          else if(propName.equals(comparam[2][0]))
            { this.selectedChannel.channel.set_iComAddr(((Integer) value).intValue());}
          else if(propName.equals(protocolParam[0][0]))
            { this.selectedChannel.channel.set_uProtocolID(((Integer) value).intValue());}
          else if(propName.equals(comparam[3][0]))
            { this.selectedChannel.channel.set_strChannelPara(value.toString()); }
          else if(propName.equals(protocolParam[1][0]))
            { this.selectedChannel.channel.set_strProtocolPara(value.toString());}
          else if(propName.equals(extraParam[0][0]))
            { this.selectedChannel.channel.set_uRunHostID(((Integer) value).intValue());}
          else if(propName.equals(extraParam[1][0]))
            { this.selectedChannel.channel.set_iStopValSet(((Integer) value).intValue());}
          else if(propName.equals(extraParam[2][0]))
            { this.selectedChannel.channel.set_fErrMaxSet(((Float) value).floatValue());}
          else if(propName.equals(flagParam[0][0]))
            { Boolean flag=(Boolean) value;
              // Sets or clears FLAG_ENABLED only; for example 0x06 with true becomes 0x07.
              int t= this.selectedChannel.channel.get_iFlag();
              if(flag.booleanValue()) t |= ChannelManagerPanel.FLAG_ENABLED;
              else t &= ~ChannelManagerPanel.FLAG_ENABLED;
              this.selectedChannel.channel.set_iFlag(t);
            }
          else if(propName.equals(flagParam[1][0]))
            { Boolean flag=(Boolean) value;
              // Changes this channel's standby bit first, then setDpuStandby copies the same bit
              // to every channel of the DPU, so the DPU's channels switch together.
              int t= this.selectedChannel.channel.get_iFlag();
              if(flag.booleanValue()) t |= ChannelManagerPanel.FLAG_STANDBY;
              else t &= ~ChannelManagerPanel.FLAG_STANDBY;
              this.selectedChannel.channel.set_iFlag(t);
              // Covers this channel again as well, since it is in dataStore.channels with the same
              // DPU id.
              setDpuStandby(this.selectedChannel.channel.get_uDPUID(), flag.booleanValue());
            }
          else if(propName.equals(flagParam[3][0]))
            { Boolean flag=(Boolean) value;
              int t= this.selectedChannel.channel.get_iFlag();
              if(flag.booleanValue()) t |= ChannelManagerPanel.FLAG_FORWARD;
              else t &= ~ChannelManagerPanel.FLAG_FORWARD;
              this.selectedChannel.channel.set_iFlag(t);
            }
          else if(propName.equals(flagParam[2][0]))
            { Boolean flag=(Boolean) value;
              int t= this.selectedChannel.channel.get_iFlag();
              if(flag.booleanValue()) t |= ChannelManagerPanel.FLAG_NO_TIMEOUT;
              else t &= ~ChannelManagerPanel.FLAG_NO_TIMEOUT;
              this.selectedChannel.channel.set_iFlag(t);
            }
          else if(propName.equals(flagParam[4][0]))
            { String fileName=value.toString();
              // The placeholder choice means no file and is stored as an empty string.
              if(fileName.equals( RM.gs("未选择"))) fileName="";
              this.selectedChannel.channel.set_strTransFile(fileName);
            }
        }


         /**
          * Editor for multicast channel parameters with remote, local and multicast addresses plus
          * the multicast NET value; it parses and rebuilds a six-token key=value string.
          */
         class TcpFullPanel extends JPanel
           { IpAddressField remoteIp=new IpAddressField();
             PatternTextField remotePort=new  PatternTextField("[0-9]+");

             IpAddressField localIp=new IpAddressField();
             PatternTextField localPort=new  PatternTextField("[0-9]+");

             IpAddressField mcastIp=new IpAddressField();
             PatternTextField mcastNet=new  PatternTextField("[0-9]+");

             /**
              * Labels in the west column and fields in the center, each a six-row grid, so row i
              * of one faces row i of the other.
              */
             public TcpFullPanel()
               { super(new BorderLayout());

                 JPanel panel=new JPanel(new GridLayout(6,1,2,2));
                 JLabel label=new JLabel(RM.gs(" 远方地址："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 远方端口："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 本地地址："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 本地端口："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 多播地址："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 多播网段："), JLabel.RIGHT);
                 panel.add(label);

                 JPanel panel1=new JPanel(new GridLayout(6, 1,2,2));
                 remoteIp.setPreferredSize(new Dimension(160, 20));
                 panel1.add(remoteIp);
                 panel1.add(remotePort);
                 panel1.add(localIp);
                 panel1.add(localPort);
                 panel1.add(mcastIp);
                 panel1.add(mcastNet);
                 // The local address is shown but cannot be edited; getParams still writes
                 // whatever it holds.
                 this.localIp.setEnabled(false);
                 this.add(panel, BorderLayout.WEST);
                 this.add(panel1, BorderLayout.CENTER);
               }
             public void setParams(String string)
               { String rIp="192.168.1.100";
                 String lIp="0.0.0.0";
                 String mIp="238.8.8.8";
                 int pt1=1700;
                 int pt2=1800;
                 int net=3;
                 // Splitting is done by Utils.seperateStringWithSpace; tokens are then split on
                 // "=" by seperateBigString.
                 String[] params=Utils.seperateStringWithSpace(string);
                 if(params.length==6)
                   { for(int i=0;i<6;i++)
                       { String[] pairs=Utils.seperateBigString(params[i],"=");
                         if(pairs.length!=2) continue;
                         // The try covers the whole token, so one bad number skips only that token
                         // and the loop goes on.
                         try {
                           String name=pairs[0];
                           if(name.compareToIgnoreCase("RemoteIP")==0) rIp=pairs[1];
                           else if(name.compareToIgnoreCase("RemotePort")==0) pt1=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("LocalIP")==0) lIp=pairs[1];
                           else if(name.compareToIgnoreCase("LocalPort")==0) pt2=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("MIP")==0) mIp=pairs[1];
                           else if(name.compareToIgnoreCase("NET")==0) net=Integer.parseInt(pairs[1]);
                         } catch (NumberFormatException nfe) { continue; }
                       }
                   }
                 // Fields are filled after parsing, so every field gets either a parsed value or
                 // its default.
                 remoteIp.setIpAddress(rIp);
                 remotePort.setText(""+pt1);
                 localIp.setIpAddress(lIp);
                 localPort.setText(""+pt2);
                 mcastIp.setIpAddress(mIp);
                 mcastNet.setText(""+net);
               }

             /**
              * Builds six space-separated tokens in the order setParams accepts, so the string
              * reads back unchanged; the ports are taken as typed in the digit-only fields.
              */
             public String getParams()
               { String addr="RemoteIP="+remoteIp.getIpAddress();
                 addr+=" RemotePort="+remotePort.getText();
                 addr+=" LocalIP="+localIp.getIpAddress();
                 addr+=" LocalPort="+localPort.getText();
                 addr+=" MIP="+mcastIp.getIpAddress();
                 addr+=" NET="+mcastNet.getText();
                 return addr;
               }
           }

         /**
          * Editor for TCP server, TCP client and unicast parameters with four key=value tokens:
          * remote and local address and port.
          */
         class SocketPanel extends JPanel
           { IpAddressField remoteIp=new IpAddressField();
             PatternTextField remotePort=new  PatternTextField("[0-9]+");

             IpAddressField localIp=new IpAddressField();
             PatternTextField localPort=new  PatternTextField("[0-9]+");

             public SocketPanel()
               { super(new BorderLayout());
                 JPanel panel=new JPanel(new GridLayout(4,1,2,2));
                 JLabel label=new JLabel(RM.gs(" 远方地址："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 远方端口："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 本地地址："), JLabel.RIGHT);
                 panel.add(label);
                 label= new JLabel(RM.gs(" 本地端口："), JLabel.RIGHT);
                 panel.add(label);

                 JPanel panel1=new JPanel(new GridLayout(4, 1,2,2));
                 remoteIp.setPreferredSize(new Dimension(160, 20));
                 panel1.add(remoteIp);
                 panel1.add(remotePort);
                 panel1.add(localIp);
                 panel1.add(localPort);
                 this.add(panel, BorderLayout.WEST);
                 this.add(panel1, BorderLayout.CENTER);
               }
             /**
              * Enables fields by channel type: server edits the remote address and local port,
              * client the remote address and port, unicast all four. Any other type leaves the
              * current states as they are.
              */
             public void setEnabledForType(int type)
               { if(type==CHANNEL_TYPE_TCP_SERVER)
                   { this.remoteIp.setEnabled(true);
                     this.remotePort.setEnabled(false);
                     this.localIp.setEnabled(false);
                     this.localPort.setEnabled(true);
                   }
                 else if(type==CHANNEL_TYPE_TCP_CLIENT)
                   { this.remoteIp.setEnabled(true);
                     this.remotePort.setEnabled(true);
                     this.localIp.setEnabled(false);
                     this.localPort.setEnabled(false);
                   }
                 else if(type==CHANNEL_TYPE_UNICAST)
                   {
                     this.remoteIp.setEnabled(true);
                     this.remotePort.setEnabled(true);
                     this.localIp.setEnabled(true);
                     this.localPort.setEnabled(true);
                   }
               }

             /**
              * Same parsing rule as the multicast panel, but it needs exactly four tokens;
              * otherwise both addresses default to the same fixed value and both ports to 0.
              */
             public void setParams(String string)
               { String rIp="192.168.1.100";
                 String lIp="192.168.1.100";
                 int pt1=0;
                 int pt2=0;
                 String[] params=Utils.seperateStringWithSpace(string);
                 // A string with an extra token, for example one written by the multicast panel,
                 // has six tokens and so falls back to all defaults.
                 if(params.length==4)
                   { for(int i=0;i<4;i++)
                       { String[] pairs=Utils.seperateBigString(params[i],"=");
                         if(pairs.length!=2) continue;
                         try {
                           String name=pairs[0];
                           if(name.compareToIgnoreCase("RemoteIP")==0) rIp=pairs[1];
                           else if(name.compareToIgnoreCase("RemotePort")==0) pt1=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("LocalIP")==0) lIp=pairs[1];
                           else if(name.compareToIgnoreCase("LocalPort")==0) pt2=Integer.parseInt(pairs[1]);
                         } catch (NumberFormatException nfe) { continue; }
                       }
                   }
                 remoteIp.setIpAddress(rIp);
                 remotePort.setText(""+pt1);
                 localIp.setIpAddress(lIp);
                 localPort.setText(""+pt2);
               }

             /**
              * Writes all four tokens whatever fields are enabled, so disabled fields still keep
              * their last value in the stored string.
              */
             public String getParams()
               { String addr="RemoteIP="+remoteIp.getIpAddress();
                 addr+=" RemotePort="+remotePort.getText();
                 addr+=" LocalIP="+localIp.getIpAddress();
                 addr+=" LocalPort="+localPort.getText();
                 return addr;
               }
           }

         /**
          * Editor for serial parameters as five key=value tokens; the port, stop bit and parity
          * are stored as positions in their lists, and baud rate and data bits as values.
          */
         class SerialPanel extends JPanel
           { String[] portItems={"COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8",
                                 "COM9", "COM10", "COM11", "COM12", "COM13", "COM14", "COM15", "COM16",
                                 "COM17", "COM18", "COM19", "COM20", "COM21", "COM22", "COM23", "COM24",
                                 "COM25", "COM26", "COM27", "COM28", "COM29", "COM30", "COM31", "COM32"
                                };
             /**
              * Baud rate and data bits are Integer items, so setParams can select them by boxed
              * int value.
              */
             Integer[] baudItems={300,600,1200,2400,4800,9600,19200,38400,56000,57600,115200,128000,256000};
             Integer[] databitItems={5,6,7,8};
             /**
              * Stop-bit labels are ordered so that the stored StopBit value is the list index; the
              * default 1 selects the second entry.
              */
             String[] stopbitItems={RM.gs("1.5位停止位"), RM.gs("1位停止位"), RM.gs("2位停止位")};
             String[] verifyItems={ RM.gs("无"), RM.gs("奇校验"), RM.gs("偶校验")};

             JComboBox portList=new JComboBox(portItems);
             JComboBox baudList=new JComboBox(baudItems);
             JComboBox stopList=new JComboBox(stopbitItems);
             JComboBox yuandatabitList=new JComboBox(databitItems);
             JComboBox verifyList=new JComboBox(verifyItems);

             public SerialPanel()
               { super(new BorderLayout());
                 JPanel panel=new JPanel(new GridLayout(5,1,2,2));
                 JLabel label=new JLabel(RM.gs(" 串口名称:"), JLabel.RIGHT);
                 panel.add(label);
                 label=new JLabel(RM.gs(" 波特率:"), JLabel.RIGHT);
                 panel.add(label);
                 label=new JLabel(RM.gs(" 停止位:"), JLabel.RIGHT);
                 panel.add(label);
                 label=new JLabel(RM.gs(" 数据位:"), JLabel.RIGHT);
                 panel.add(label);
                 label=new JLabel(RM.gs(" 校验位:"), JLabel.RIGHT);
                 panel.add(label);

                 JPanel panel1=new JPanel(new GridLayout(5, 1,2,2));
                 panel1.add(portList);
                 panel1.add(baudList);
                 panel1.add(stopList);
                 panel1.add(yuandatabitList);
                 panel1.add(verifyList);
                 this.add(panel, BorderLayout.WEST);
                 this.add(panel1, BorderLayout.CENTER);
               }

             /**
              * Parses exactly five tokens, else keeps the defaults (port 1, 9600 baud, parity 0, 8
              * data bits, stop index 1). Example: "Num=2 BaudRate=19200 VerBit=2 DataBit=8
              * StopBit=1" selects COM2, 19200, the third parity entry, 8 bits and stop entry 1.
              */
             public void setParams(String string)
               { int com=1;
                 int baud=9600;
                 int verify=0;
                 int dataBit=8;
                 int stopBit=1;
                 String[] params=Utils.seperateStringWithSpace(string);
                 if(params.length==5)
                   { for(int i=0;i<5;i++)
                       { String[] pairs=Utils.seperateBigString(params[i],"=");
                         if(pairs.length!=2) continue;
                         try {
                           String name=pairs[0];
                           // The port may be given as Num or Com; getParams writes Num.
                           if(name.compareToIgnoreCase("Num")==0 || name.compareToIgnoreCase("Com")==0) com=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("BaudRate")==0) baud=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("VerBit")==0) verify=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("DataBit")==0) dataBit=Integer.parseInt(pairs[1]);
                           else if(name.compareToIgnoreCase("StopBit")==0) stopBit=Integer.parseInt(pairs[1]);
                         } catch (NumberFormatException nfe) { continue; }
                       }
                   }
                 // The port number is one-based and the list zero-based, so Num=1 selects COM1 at
                 // index 0.
                 portList.setSelectedIndex(com-1);
                 // setSelectedItem with a value not in the list, such as 14400, leaves the current
                 // selection as it is.
                 baudList.setSelectedItem(baud);
                 yuandatabitList.setSelectedItem(dataBit);
                 // StopBit and VerBit are used directly as list indexes.
                 stopList.setSelectedIndex(stopBit);
                 verifyList.setSelectedIndex(verify);
               }

             /**
              * Inverse of setParams: the port index plus one, the selected baud and data bit
              * values, and the parity and stop positions, in five tokens.
              */
             public String getParams()
             { String params="Num="+(portList.getSelectedIndex()+1);
               params+=" BaudRate="+baudList.getSelectedItem();
               params+=" VerBit="+verifyList.getSelectedIndex();
               params+=" DataBit="+yuandatabitList.getSelectedItem();
               params+=" StopBit="+stopList.getSelectedIndex();
               return params;
             }
           }

         /**
          * Property-cell editor for the channel parameter string; it forwards to ParamSwitchPanel,
          * which shows the sub-panel matching the channel type.
          */
         class TransportEditor extends AbstractPanel {
             private ParamSwitchPanel channelPanel=null;

             /**
              * The frame argument is not used; the switch panel is built and placed in the center.
              */
             public TransportEditor(JFrame frame) {
               channelPanel=new ParamSwitchPanel();
               layoutEditor();
             }

             /**
              * Returns the switch panel's parameter string, or "" when it has none.
              */
             public Object getValue() {
               String value="";
               if(null!=channelPanel.getParamString())
               {
                   value=channelPanel.getParamString();
               }
               return value;
             }

             /**
              * The argument is ignored; the type and string are read from the property panel's
              * selectedChannel. The type must be set first so setParamString sends the string to
              * the matching sub-panel.
              */
             public void setValue(Object obj) {
               // Type is set before the string so the right sub-panel shows and parses it.
               this.channelPanel.setChannelType(selectedChannel.channel.get_iChannelType());
               this.channelPanel.setParamString(selectedChannel.channel.get_strChannelPara());
             }

             public ImageIcon getImageIcon(Object value) { return null; }

             public String getRenderString(Object obj) {
               String name=obj.toString();
               return name ;
             }

             public String getTitle() { return ""; }

             private void layoutEditor() {
               this.setLayout(new  BorderLayout());
               this.add(channelPanel, BorderLayout.CENTER);
             }

             /**
              * Holds one sub-panel of each kind and swaps which one sits in the container
              * according to the channel type; channelType also decides which sub-panel
              * getParamString reads.
              */
             class ParamSwitchPanel extends JPanel
               { String paramValue=null;
                 /**
                  * All three sub-panels are kept for the editor's lifetime, so each keeps its last
                  * field values between channels.
                  */
                 TcpFullPanel tcpFullPanel=new TcpFullPanel();
                 SerialPanel serialPanel=new SerialPanel();
                 SocketPanel socketPanel=new SocketPanel();
                 JPanel container=new JPanel(new BorderLayout());
                 /**
                  * Starts as 0, the serial type value, until setChannelType is called.
                  */
                 int channelType=0;

                 public ParamSwitchPanel()
                   { super();
                     this.setLayout(new BorderLayout());
                     this.add(container, BorderLayout.CENTER);
                   }
                 /**
                  * Replaces the container with a new one holding the matching sub-panel, then lays
                  * the panel out again. Server, client and unicast share the socket panel with
                  * fields enabled per type; serial and multicast have their own panels.
                  */
                 public void setChannelType(int type)
                   { this.channelType=type;
                     // setEnabledForType is called before the swap so the socket fields show the
                     // right states at once.
                     if(type==CHANNEL_TYPE_TCP_SERVER || type==CHANNEL_TYPE_TCP_CLIENT || type==CHANNEL_TYPE_UNICAST)
                       { this.remove(container);
                         this.socketPanel.setEnabledForType(type);
                         container=new JPanel(new BorderLayout());
                         container.add(socketPanel, BorderLayout.CENTER);
                         this.add(container, BorderLayout.CENTER);
                         doLayout();
                       }
                     else if(type==CHANNEL_TYPE_SERIAL)
                       { this.remove(container);
                         container=new JPanel(new BorderLayout());
                         container.add(serialPanel, BorderLayout.CENTER);
                         this.add(container, BorderLayout.CENTER);doLayout();
                       }
                     else if(type==CHANNEL_TYPE_MULTICAST)
                       { this.remove(container);
                         container=new JPanel(new BorderLayout());
                         container.add(tcpFullPanel, BorderLayout.CENTER);
                         this.add(container, BorderLayout.CENTER);doLayout();
                       }
                     else
                       { this.remove(container);
                         // Types without an editor (such as NEW and LONG) show no sub-panel.
                         doLayout();
                       }
                   }

                 /**
                  * Reads the visible sub-panel's rebuilt string. For types without a sub-panel,
                  * paramValue is still the string given to setParamString, so such a channel's
                  * stored parameters pass through unchanged.
                  */
                 public String getParamString()
                   { if(channelType==CHANNEL_TYPE_TCP_SERVER || channelType==CHANNEL_TYPE_TCP_CLIENT || channelType==CHANNEL_TYPE_UNICAST)
                       { paramValue=socketPanel.getParams(); }
                     else if(channelType==CHANNEL_TYPE_SERIAL)
                       { paramValue=serialPanel.getParams(); }
                     else if(channelType==CHANNEL_TYPE_MULTICAST)
                       { paramValue=tcpFullPanel.getParams(); }
                     // paramValue also caches the rebuilt string until the next setParamString.
                     return paramValue;
                   }

                 /**
                  * Stores the raw string first, then lets the sub-panel for the current
                  * channelType parse it into its fields.
                  */
                 public void setParamString(String string)
                   { this.paramValue=string;
                     if(channelType==CHANNEL_TYPE_TCP_SERVER || channelType==CHANNEL_TYPE_TCP_CLIENT || channelType==CHANNEL_TYPE_UNICAST)
                       { socketPanel.setParams(this.paramValue); }
                     else if(channelType==CHANNEL_TYPE_SERIAL)
                       { serialPanel.setParams(this.paramValue); }
                     else if(channelType==CHANNEL_TYPE_MULTICAST)
                       { tcpFullPanel.setParams(this.paramValue); }
                   }
               }

         }

         /**
          * Property-cell editor for a channel's protocol parameters; it finds the channel's
          * protocol definition, loads the stored values into it and shows each parameter as its
          * own row.
          */
         class ProtocolEditor  extends AbstractPanel
            { private ProtocolParamPanel paramPanel=null;
              public ProtocolEditor(JFrame frame)
                { this.paramPanel=new ProtocolParamPanel();
                  layoutPanel();
                }

              /**
               * Rebuilds the stored parameter string from the definition currently shown, or ""
               * when none is loaded.
               */
              public Object getValue() { return this.paramPanel.getParamString(); }

              /**
               * The argument is ignored; the protocol id and parameter string come from the
               * property panel's selectedChannel.
               */
              public void setValue(Object value) {
                int protocolId=selectedChannel.channel.get_uProtocolID();
                ProtocolRule protocol=null;
                // An id outside the protocols list leaves protocol null, and the parameter panel
                // then shows no rows.
                if(protocolId>=0 && protocolId<dataStore.protocols.size())
                  { protocol=(ProtocolRule) dataStore.protocols.get(protocolId); }

                ProtocolDefinition pd=null;
                if(protocol!=null)
                  { String protoStr=protocol.libraryName;
                    // The definition is looked up by the rule's library name in ProtocolRegistry;
                    // a name with no definition gives null and an empty panel.
                    pd = ProtocolRegistry.getInstance().getProtocol(protoStr);
                    if(pd!=null)
                      { pd=pd.clone();
                        // Values are parsed into the object returned by clone(), and that object
                        // is the one the panel edits.
                        pd.parseValues(selectedChannel.channel.get_strProtocolPara());
                      }
                  }
                // Called even with null so rows left from a previous channel are cleared.
                this.paramPanel.setProtocol(pd);
              }

              public ImageIcon getImageIcon(Object value) { return null; }

              public String getRenderString(Object obj) {
                String name=obj.toString();
                return name ;
              }
              public String getTitle() { return ""; }

              private void layoutPanel() {
                this.setLayout(new BorderLayout());
                this.add(paramPanel, BorderLayout.CENTER);
              }

              /**
               * Property sheet with one row per protocol parameter; getValue and setValue look the
               * parameter up by its name in the loaded definition's list.
               */
              class ProtocolParamPanel extends ZPropertyPanel
                { ProtocolDefinition protocol=null;
                  String paramCategory=RM.gs("规约参数");
                  public ProtocolParamPanel()
                    { super( parent);
                      super.setShowToolbar(false);
                      setPreferredSize(new Dimension(300, 300));
                    }
                  /**
                   * Clears old rows, then adds a row for each parameter of type "int" or "string";
                   * parameters of other types get no row. The description shown is the prefix, a
                   * line break and the description.
                   */
                  public void setProtocol(ProtocolDefinition prd)
                    { this.CleanProperty();
                      protocol=prd;
                      if(protocol!=null)
                        { ArrayList parameters=protocol.parameters;
                          // Rows exist only when a definition is loaded, so getValue and setValue
                          // below are reached only with a non-null protocol.
                          for(PointParam param : (ArrayList<PointParam>)parameters)
                            { if(param.type.equals("int")) { this.addProperty(paramCategory, param.name, param.prefix+"\n"+ param.description, 2, 0, null, null); }
                              else if(param.type.equals("string")) { this.addProperty(paramCategory, param.name, param.prefix+"\n"+ param.description, 0, 0, null, null); }
                            }
                        }
                      // Refresh makes the panel ask getValue for each new row.
                      this.refresh();
                    }

                  /**
                   * Returns the first parameter whose name matches: an int parameter as a parsed
                   * int, a string parameter as its text, otherwise null.
                   */
                  @Override
                  public Object getValue(String cat, String propName) {
                    // The loop does not stop at a match, but a return ends it for int and string
                    // parameters.
                    ArrayList parameters=protocol.parameters;
                    for(PointParam param : (ArrayList<PointParam>) parameters)
                      { if(param.name.equals(propName))
                          {
                            // Values starting with "0x" are parsed as hex without the prefix, so
                            // "0x1F" gives 31; other values are parsed as decimal.
                            if(param.type.equals("int"))
                              { int i = 0;
                                int value =0;
                                // The prefix check is case-sensitive, so "0X1F" is parsed as
                                // decimal.
                                if(param.value.startsWith("0x"))
                                  { String str = param.value.substring(2);
                                    value =Integer.parseInt(str,16);
                                  }
                                else
                                  { value =Integer.parseInt(param.value);
                                  }
                                return value;
                              }
                            else  if(param.type.equals("string")) return param.value;
                          }
                      }
                    return null;
                  }

                  @Override
                  public ArrayList getZProperties(String cat) { return null; }


                  /**
                   * Stores an edited value as text in the matching parameter; null values are
                   * ignored.
                   */
                  @Override
                  public void setValue(String cat, String propName, Object value) {
                    ArrayList parameters=protocol.parameters;
                    for(PointParam param : (ArrayList<PointParam>) parameters)
                      { if(param.name.equals(propName))
                          {
                            // Int values are parsed, hex when prefixed with "0x", to check them
                            // before storing.
                            if(param.type.equals("int"))
                              { if(value!=null)
                                  { int i = 0;
                                    int value1 = 0;
                                    String str = value.toString();
                                    // Hex and decimal text follow the same rule as getValue, so
                                    // "0x10" passes the check as 16.
                                    if(str.startsWith("0x"))
                                      { String str1 = str.substring(2);
                                        value1 =Integer.parseInt(str1,16);
                                      }
                                    else
                                      { value1 =Integer.parseInt(str);
                                      }
                                    // A negative result leaves the parameter unchanged; for
                                    // example "-5" is rejected.
                                    if(value1<0) { return;}
                                    // The original text, not the parsed number, is stored, so a
                                    // hex value keeps its "0x" form in the parameter string.
                                    param.value=str;
                                  }
                              }
                            else if(param.type.equals("string")) {if(value!=null) param.value=value.toString();}
                          }
                      }
                  }

                  /**
                   * Uses the definition's buildValueString to write the edited values back into
                   * one parameter string, or "" when no definition is loaded.
                   */
                  public String getParamString()
                    { return (protocol!=null) ? protocol.buildValueString() : ""; }
                }

            }
       }
   }
