package com.zalnovia.CyberLogic.Model;

import java.util.Vector;

/**
 * One task of a Vdpu. blocks holds "group.name" strings that LogicCompiler resolves
 * through the page set. state takes the KIND_ values.
 */
public final class LogicPage
{
  int index;
  String name;
  int cycle;
  Vdpu owner;
  Vector blocks = new Vector();
  public static final int KIND_DEFAULT = 0;
  public static final int KIND_SLOT = 1;
  public static final int KIND_LOOP = 2;
  int state = KIND_DEFAULT;

  /**
   * @param owner Vdpu
   * @param index int
   * @param name String
   * @param cycle int
   * @param blocks String[]
   */
  public LogicPage(Vdpu owner, int index, String name
                        , int cycle
                        , String[] blocks)
  {
    this.owner = owner;
    this.index = index;
    this.name = name;
    this.cycle = cycle;
    // A null array gives no blocks, and empty strings are dropped.
    if (blocks != null)
    {
      for (int i = 0; i < blocks.length; i++)
      {
        if (blocks[i].length() > 0)
        {
          this.blocks.add(blocks[i]);
        }
      }
    }
  }

  /**
   *
   * @return String
   */
  public String toString()
  {
    return name;
  }

  /**
   *
   * @param block String
   */
  public void addBlock(String block)
  {
    // Duplicates are allowed, and removeBlock drops only the first match.
    blocks.add(block);
  }

  /**
   *
   * @param block String
   */
  public void removeBlock(String block)
  {
    blocks.remove(block);
  }

  /**
   *
   * @param block String
   * @return boolean
   */
  public boolean hasBlock(String block)
  {
    return blocks.contains(block);
  }

  public Vdpu getOwner()
  {
    return owner;
  }

  public Vector getBlocks()
  {
    // Returns the live vector. setBlocks stores the caller's vector as given.
    return blocks;
  }

  public int getCycle()
  {
    return cycle;
  }

  public int getIndex()
  {
    return index;
  }

  public String getName()
  {
    return name;
  }

  public int getState()
  {
    return state;
  }

  /**
   * @param name String
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * @param cycle int
   */
  public void setCycle(int cycle)
  {
    this.cycle = cycle;
  }

  /**
   * @param blocks Vector
   */
  public void setBlocks(Vector blocks)
  {
    this.blocks = blocks;
  }

  /**
   * @param state int
   */
  public void setState(int state)
  {
    this.state = state;
  }

  /**
   * @param blocks String[]
   */
  public void replaceBlocks(String[] blocks)
  {
    // Unlike the constructor, this keeps empty strings and needs a non-null array.
    this.blocks.clear();
    for (int i = 0; i < blocks.length; i++)
    {
      this.blocks.add(blocks[i]);
    }
  }
}
