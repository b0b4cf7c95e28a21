/*
 * Compiles every task of a Vdpu into one global table of Instruction records (variables) and one
 * TaskEntry per non-empty task, whose BlockEntry lists hold positions in that table. compile walks
 * each task's "group.name" block strings, opens the matching Page from the project's page set,
 * sorts its items, and for each LogicBlock adds its coefficient constants and then one table
 * position or -1 per pin. Variables keyed by address in coffRefMap are shared across all tasks, so
 * pins with equal addresses resolve to one table position. Once every task is done, each
 * variable's text is looked up through the CompileLog, and describe dumps the table and the tasks.
 */
package com.zalnovia.CyberLogic.Model;

import RalraVio.Logical.EntryList;
import RalraVio.Logical.GridPosition;
import RalraVio.Logical.LogicBlock;
import RalraVio.Logical.PortInfo;
import RalraVio.GUI.link.BaseValue;
import RalraVio.GUI.link.ComponentDraw;
import RalraVio.GUI.link.CounterState;
import RalraVio.GUI.link.PointState;
import RalraVio.GUI.link.Value;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.CyberLogic.storage.Page;
import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Turns the tasks of a Vdpu into one shared variable table, plus per-task block lists
 * whose pins refer to that table by position.
 */
public final class LogicCompiler implements RalraVio.Logical.ItemLocator
  ,RalraVio.Logical.BlockProvider
{
  /**
   * One entry of the global variable table: address is the key that pins share, opcode the type
   * code from toVarType, operand the KIND_ code, value the initial value, and text the message
   * found for the address after compilation.
   */
  public static class Instruction
  {
    public String text;
    public int address;
    public int opcode;
    public float value;
    public int extra;
    public int operand;
    public final static int KIND_NONE = 0;
    public final static int KIND_VARIABLE = 1;
    public final static int KIND_TEMP = 2;
    public final static int KIND_CONST = 3;
    public final static int TYPE_INT = 0;
    public final static int TYPE_VOID = 1;
    public final static int TYPE_OBJECT = 2;
    public final static int TYPE_ARRAY = 3;
    public final static int TYPE_BYTE = 4;
    public final static int TYPE_SHORT = 5;
    public final static int TYPE_CHAR = 6;
    /**
     * Both constructors store the same fields and differ only in the order of level and initVal;
     * every call in compile passes an int 0 followed by a float, which matches only this first
     * one.
     */
    public Instruction(int address, String text, int type, int kind,
                        int level, float initVal)
    {
      this.text = text;
      this.address = address;
      this.opcode = type;
      this.extra = level;
      this.operand = kind;
      this.value = initVal;
    }
    public Instruction(int address, String text, int type, int kind,
                        float initVal, int level)
    {
      this.text = text;
      this.address = address;
      this.opcode = type;
      this.extra = level;
      this.operand = kind;
      this.value = initVal;
    }
    /**
     * extra is left out, so describe shows address, text, type, kind and initial value.
     */
    public String toString()
    {
      return address + "," + text + "," + opcode + "," + operand + "," + value;
    }
  }
  public static class Geometry
  {
    int originX;
    int originY;
    int spanX;
    int spanY;
    int layer;
    float weight;
  }
  /**
   * One compiled block; its three lists hold positions in the variables vector, with -1 marking a
   * pin that has no variable.
   */
  public static class BlockEntry
  {
    public int blockId;
    public String algName;
    Vector inputIndices = new Vector();
    Vector outputIndices = new Vector();
    Vector coffIndices = new Vector();
    public String describe()
    {
      StringBuilder buffer = new StringBuilder();
      buffer.append("id:" + blockId + "\n");
      buffer.append("algName:" + algName + "\n");
      buffer.append("input variant indexics:");
      for (Iterator it = inputIndices.iterator(); it.hasNext(); )
      {
        buffer.append(it.next() + ",");
      }
      buffer.append("\n");
      buffer.append("output variant indexics:");
      for (Iterator it = outputIndices.iterator(); it.hasNext(); )
      {
        buffer.append(it.next() + ",");
      }
      buffer.append("\n");
      buffer.append("coffVar indexics:");
      for (Iterator it = coffIndices.iterator(); it.hasNext(); )
      {
        buffer.append(it.next() + ",");
      }
      buffer.append("\n");

      return buffer.toString();
    }
  }
  /**
   * One task copied from a LogicPage (name, cycle, state) plus its BlockEntry records in page
   * order after each page's items were sorted.
   */
  public static class TaskEntry
  {
    public String taskName;
    public int state;
    public int cycle;
    public Vector blocks = new Vector();
    public Vector extras = new Vector();

    public String describe()
    {
      StringBuilder buffer = new StringBuilder();
      buffer.append("TaskName:" + taskName + "\n");
      buffer.append("Cycle:" + cycle + "\n");
      buffer.append("BlockNum:" + blocks.size() + "\n");
      for (Iterator it = blocks.iterator(); it.hasNext(); )
      {
        BlockEntry entry = (BlockEntry) it.next();
        buffer.append(entry.describe() + "\n");
      }
      return buffer.toString();
    }
  }

  /**
   * Source of the tasks and of the page set that block strings are opened from.
   */
  private Vdpu project;
  /**
   * Changed only through setCycle; compile copies each page's own cycle into its TaskEntry and
   * never reads this.
   */
  private int cycle = 0;
  public LogicCompiler(Vdpu hdpu)
  {
    project = hdpu;
  }
  public Vector getVariables()
  {
    return variables;
  }
  public Vector getTaskEntries()
  {
    return taskEntries;
  }
  /**
   * compile appends to both vectors without clearing them, so compiling twice on one instance adds
   * a second copy of everything.
   */
  private Vector taskEntries = new Vector();
  private Vector variables = new Vector();
  /**
   * Maps a pin data type code to the variable type code.
   * @param base int
   * @return int
   */
  public static int toVarType(int base)
  {
    // Worked cases: 5 gives 2, 4 gives 3, 1 and 7 give 0; 2 and every other code, such as 3, give
    // 1.
    if (base == 2)
    {
      return 1;
    }
    else if (base == 5)
    {
      return 2;
    }
    else if (base == 4)
    {
      return 3;
    }
    else if (base == 7 ||
             base == 1)
    {
      return 0;
    }
    else
    {
      return 1;
    }
  }
  /**
   *
   * @return boolean
   */
  public boolean compile(CompileLog messageFace) throws LogicCompileException
  {
    messageFace.log(RM.gs("开始编译..."));
    // With no tasks nothing is built; the error is logged and then the exception ends the call.
    if (project.getTaskCount() == 0)
    {
      messageFace.log(RM.gs("错误：无任务可编译..."));
      throw new LogicCompileException("compile error: no task.");
    }

    // coffRefMap maps an address to its position in variables and lives across all tasks, so equal
    // addresses in different tasks share one entry; inputDupMap is keyed by output pin flags.
    HashMap coffRefMap = new HashMap();
    HashMap inputDupMap = new HashMap();
    int totalCount = 0;
    for (int i = 0; i < project.getTaskCount(); i++)
    {
      LogicPage page = project.getTask(i);
      // A null task falls back to task 0, which is then compiled once more under its own name.
      if (page == null) page = project.getTask(0);
      Vector pageBlocks = page.getBlocks();

      // An empty task logs an error and adds no TaskEntry, but the remaining tasks are still
      // compiled.
      if (pageBlocks.size() == 0)
      {
        messageFace.log(RM.gs("错误：无页面可编译..."));
        continue;
      }
      // errorMsg and blockMap are reset per task, so duplicate block numbers are detected only
      // within one task and logged after all its pages.
      String errorMsg = "";
      HashMap blockMap = new HashMap();
      TaskEntry task = new TaskEntry();
      task.taskName = page.getName();
      task.cycle = page.getCycle();
      task.state = page.getState();
      taskEntries.add(task);
      for (Iterator it = pageBlocks.iterator(); it.hasNext(); )
      {
        String block = (String) it.next();
        String[] vars = block.split("\\.");
        // Strings not of the form group.name, and names the page set cannot open, are skipped
        // without a message.
        if (vars.length != 2) continue;
        Page pages = project.getPageSet().openPage(vars[0], vars[1]);
        if (pages == null) continue;
        // Summed over every opened page; it alone decides the no-block error at the end.
        totalCount += pages.getItemCount();
        // Sorting first fixes the order in which blocks, and so their variables, enter the tables.
        pages.sortItems();
        try
        {
          for (int k = 0; k < pages.getItemCount(); k++)
          {
            LogicBlock b = pages.getRecordAt(k);
            BlockEntry entry = new BlockEntry();
            entry.blockId = b.getBlockNumber();
            entry.algName = b.getDefinition().getAlias();
            // The entry joins the task before its pins are read, so if a later step throws, the
            // catch below leaves a partly filled entry and skips the rest of this page.
            task.blocks.add(entry);
            // A repeated number is still compiled in full; only an error line is collected.
            if (blockMap.containsKey(b.getBlockNumber()))
            {
              errorMsg += (RM.gs("块编号重复") + "(" +
                           b.getBlockNumber() + "):" + page.getName() +
                           "->" + block + RM.gs("和") + (String) blockMap.get(Integer.valueOf(b.getBlockNumber())) +
                           "\n");
            }
            else
            {
              blockMap.put(b.getBlockNumber(), page.getName() + "->" + block);
            }

            EntryList entries = b.getDefinition().getPorts();
            String[] names = entries.getNames();
            HashMap initCoffVars = b.properties;
            // Coefficients are added only when the block has properties; each variable label of
            // the definition is looked up there and stored as a constant holding its float value.
            if (initCoffVars.size() > 0)
            {
              // Worked number: block 3 with 4 pins gives its first coefficient address 3*256+4 =
              // 772 and the next 773; addresses stay distinct between blocks only while pins plus
              // coefficients stay below 256.
              int pos = names.length;
              int coffCount = b.getDefinition().getVarCount();
              for (int m = 0; m < coffCount; m++)
              {
                RalraVio.Base.PropertyValue val = (RalraVio.
                                                Base.PropertyValue)
                                               initCoffVars.get(b.getDefinition().getVar(m).label);
                // coefficient variables follow the pins: (block number << 8) + slot
                int varIndex = (b.getBlockNumber() << 8) + (pos++);
                Instruction var =
                    new Instruction(varIndex, ""
                                    , toVarType(2),
                                    Instruction.KIND_CONST, 0,
                                    val.asFloat());
                variables.add(var);
                entry.coffIndices.add(variables.size() - 1);
              }
            }
            // Each pin adds at most one position to inputIndices or outputIndices, chosen by the
            // kind of renderer attached to pin j.
            for (int j = 0; j < names.length; j++)
            {
              BaseValue var = b.getRenderer(j);
              if (var != null)
              {
                if (var.isFloat())
                {
                  CounterState value = (CounterState) var;
                  PortInfo entryDesc = entries.getEntry(j);
                  // Float pins are keyed by their flags, so every pin with the same flags in any
                  // task reuses the first variable; its kind is set by whichever pin creates it,
                  // NONE for an input and VARIABLE for an output.
                  Integer coffIndex = (Integer) coffRefMap.
                                      get(value.getFlags());
                  if (coffIndex == null)
                  {
                    Instruction variable =
                        new Instruction(value.getFlags(), ""
                                        , toVarType(entryDesc.getType()),
                                        entryDesc.isInput() ?
                                        Instruction.KIND_NONE
                                        : Instruction.KIND_VARIABLE, 0,
                                        0.0F);
                    variables.add(variable);
                    coffIndex = variables.size() - 1;
                    coffRefMap.put(value.getFlags(), coffIndex);
                  }
                  if (entryDesc.isInput())
                  {
                    entry.inputIndices.add(coffIndex);
                  }
                  else
                  {
                    entry.outputIndices.add(coffIndex);
                    GridPosition ex = (GridPosition) inputDupMap.get(value.getFlags());
                    if (ex != null)
                    {
                      messageFace.log(RM.gs("警告：") + "block(" +
                                   entry.blockId + ") pin(" + entryDesc.getName() +
                                   ")" + RM.gs("关联变量") + value.getFlags() + RM.gs(
                          "已经被") + ex.toString() +
                                   MyResourceManager.Output);
                    }
                    else
                    {
                      inputDupMap.put(value.getFlags(), ex);
                    }
                  }
                }
                else if (var.isInt())
                {
                  Value value = (Value) var;
                  PortInfo entryDesc = entries.getEntry(j);
                  // Int pins get a fresh variable at the block's own pin address holding the pin's
                  // float value; they are not entered in coffRefMap and are listed as inputs
                  // whatever the pin direction.
                  int varIndex = (b.getBlockNumber() << 8) + j;
                  Instruction variable =
                      new Instruction(varIndex, ""
                                      , toVarType(entryDesc.getType()),
                                      4, 0,
                                      value.getFloat());
                  variables.add(variable);
                  entry.inputIndices.add(variables.size() - 1);
                }
                else if (var.isDouble())
                {
                  PortInfo entryDesc = entries.getEntry(j);
                  int coffIndex = ( (PointState) var).getFlags();
                  // Flags of 0 or below add -1, so this pin keeps its place in inputIndices.
                  if (coffIndex > 0)
                  {
                    // Positive flags are shared through coffRefMap like float pins, but a new
                    // entry is created as KIND_TEMP.
                    Instruction variable;
                    Integer coff = (Integer) coffRefMap.get(coffIndex);
                    if (coff == null)
                    {
                      variable =
                          new Instruction(coffIndex, ""
                                          , toVarType(entryDesc.getType()),
                                          Instruction.KIND_TEMP, 0, 0.0F);
                      variables.add(variable);
                      coff = variables.size() - 1;
                      coffRefMap.put(coffIndex, coff);
                    }
                    entry.inputIndices.add(coff);
                  }
                  else
                  {
                    entry.inputIndices.add( -1);
                  }
                }
              }
              else
              {
                // A pin with no renderer: inputs get -1, and outputs get a variable only when the
                // block data reports a connection at that pin.
                PortInfo entryDesc = entries.getEntry(j);
                if (entryDesc.isInput())
                {
                  entry.inputIndices.add( -1);
                }
                else
                {
                  if (b.getBlockData().hasConnection(j))
                  {
                    // Example: block 2, pin 1 gives 2*256+1 = 513; any later pin whose flags equal
                    // 513 reuses this temp instead of creating one.
                    int coffIndex = (b.getBlockNumber() << 8) + j;
                    Integer coffIndice = (Integer) coffRefMap.get(coffIndex);
                    if (coffIndice == null)
                    {
                      Instruction newVar = new Instruction(coffIndex, ""
                          , toVarType(entryDesc.getType()),
                          Instruction.KIND_TEMP, 0
                          , 0.0F);
                      variables.add(newVar);
                      coffIndice = variables.size() - 1;
                      coffRefMap.put(coffIndex, coffIndice);
                    }
                    entry.outputIndices.add(coffIndice);
                  }
                  else
                  {
                    entry.outputIndices.add( -1);
                  }
                }
              }
            }
          }
        }
        catch (Exception ex1)
        {
          // A failure only prints a stack trace; compile goes on with the next block string and
          // nothing reaches messageFace.
          ex1.printStackTrace();
        }
      }
      if (!errorMsg.equals(""))
      {
        // Split back into lines so each duplicate is logged as its own message.
        String[] errors = errorMsg.split("\n");
        for (int i1 = 0; i1 < errors.length; i1++)
        {
          messageFace.log(errors[i1]);
        }
      }
    }
    // Thrown only after all tasks were processed, so taskEntries may already hold entries when
    // this fires.
    if (totalCount == 0)
    {
      throw new LogicCompileException("compile error: no block.");
    }
    // Text lookup waits until every task is done, so each table entry, shared or not, is queried
    // exactly once.
    for (Iterator it = variables.iterator(); it.hasNext(); )
    {
      Instruction inst = (Instruction) it.next();
      inst.text = messageFace.lookupMessage(inst.address);
    }
    messageFace.log(RM.gs("编译完成..."));
    // Returns false on every normal completion; failures surface only as the two exceptions above.
    return false;
  }
  public void setCycle(int cycle)
  {
    this.cycle = cycle;
  }
  public int getCycle()
  {
    return this.cycle;
  }

  /**
   * @return String
   */
  public String describe()
  {
    // Lays out the global table first, one Instruction per line, then each task with its blocks;
    // before compile both sections are empty.
    StringBuilder buffer = new StringBuilder();
    buffer.append(RM.gs("全局变量段") + ":\n");
    for (Iterator it = variables.iterator(); it.hasNext(); )
    {
      Instruction inst = (Instruction) it.next();
      buffer.append(inst.toString() + "\n");
    }
    buffer.append("\n" + RM.gs("任务数据段") + ":\n");
    for (Iterator it = taskEntries.iterator(); it.hasNext(); )
    {
      TaskEntry task = (TaskEntry) it.next();
      buffer.append(task.describe());
    }
    return buffer.toString();
  }

  /**
   * Returns null for every number, as do the two lookups below; compile calls none of them.
   */
  public LogicBlock getBlock(int blockNumber)
  {
    return null;
  }

  public ComponentDraw getDrawObject(int id)
  {
    return null;
  }

  public GridPosition[] findAddresses(int id)
  {
    return null;
  }

}
