/*
 * Mutable description of a block: a name, an alternate name and a description, plus ordered lists
 * of legs and coefficients that add methods append to and index getters read back.
 */
package com.zalnovia.CyberLogic;

import java.util.ArrayList;

public class CyberLogicBlock {
	private String name, aname;
	private String desc;

	public void addBlockLeg(BlockLeg blkleg) {
		this.blkLegs.add(blkleg);
	}

	public int sizeOfLeg() {
		return this.blkLegs.size();
	}

	public String toString() {
		// With name "A" and aname never set, this yields "A(null)".
		return name + "(" + aname + ")";
	}

	public BlockLeg getLeg(int index) {
		return blkLegs.get(index);
	}

	public void addBlockCoff(BlockCoff blkCoff) {
		this.blkCoffs.add(blkCoff);
	}

	public int sizeOfcoff() {
		return this.blkCoffs.size();
	}

	public BlockCoff getCoff(int index) {
		return blkCoffs.get(index);
	}

	/**
	 * Both lists are created with the object and never replaced, so the size methods never see
	 * null. sizeOfcoff and blockCoffSizeof return the same count, as do sizeOfLeg and
	 * blockLegSizeof.
	 */
	private ArrayList<BlockCoff> blkCoffs = new ArrayList<BlockCoff>();
	private ArrayList<BlockLeg> blkLegs = new ArrayList<BlockLeg>();

	public String getAname() {
		return aname;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int blockCoffSizeof() {
		return this.blkCoffs.size();
	}

	public int blockLegSizeof() {
		return this.blkLegs.size();
	}

}
