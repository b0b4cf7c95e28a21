/*
 * Value objects naming a graph, a block or a pin. Each is built either by parsing a string or
 * through a static create factory, which fills the fields directly via a private no-arg
 * constructor. toString writes the fields in the order the parsing constructor reads them, and
 * element 0 of the split result, the leading tag, is never read. PinDescriptor reuses the block
 * fields and adds a pin index.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Utility.Utility;

public final class DescriptorTypes {

    public static class GraphDescriptor {

        protected String name;
        protected String owner;

        private GraphDescriptor() {
        }

        /**
         * Reads elements 1 and 2 of the ':'-separated input; input giving fewer than three
         * elements throws ArrayIndexOutOfBoundsException.
         */
        public GraphDescriptor(String input) {
            String[] names = Utility.seperateString(input, ":");
            name = names[1];
            owner = names[2];
        }

        public static GraphDescriptor create(String graphName, String ownerName) {
            GraphDescriptor group = new GraphDescriptor();
            group.name = graphName;
            group.owner = ownerName;
            return group;
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        @Override
        public String toString() {
            return "Graph:" + name + ":" + owner;
        }
    }

    public static class BlockDescriptor {

        protected int index;
        protected String group;
        protected String label;
        protected int depth;

        private BlockDescriptor() {
        }

        /**
         * The separator set '.:' matches the mix of ':' and '.' that toString writes, so index,
         * group, label and depth come from elements 1 to 4; a non-numeric index or depth throws
         * NumberFormatException.
         */
        public BlockDescriptor(String input) {
            String[] names = Utility.seperateString(input, ".:");
            index = Integer.parseInt(names[1]);
            group = names[2];
            label = names[3];
            depth = Integer.parseInt(names[4]);
        }

        public static BlockDescriptor create(int blockIndex, String groupName, String name, int nestDepth) {
            BlockDescriptor block = new BlockDescriptor();
            block.index = blockIndex;
            block.group = groupName;
            block.label = name;
            block.depth = nestDepth;
            return block;
        }

        public int getDepth() {
            return depth;
        }

        public int getIndex() {
            return index;
        }

        public String getGroup() {
            return group;
        }


        public String getLabel() {
            return label;
        }

        @Override
        public String toString() {
            return "Block:" + index + ":" + group + "." + label + ":" + depth;
        }
    }

    public static class PinDescriptor extends BlockDescriptor {

        private int pinIndex;

        /**
         * The implicit super() call reaches BlockDescriptor's private no-arg constructor, which
         * Java allows because both classes are nested in the same outer class.
         */
        private PinDescriptor() {
        }

        /**
         * Same layout as the block parser plus a sixth element for the pin index; the parsing is
         * repeated here rather than chained to BlockDescriptor(String), so a format change must be
         * made in both places.
         */
        public PinDescriptor(String input) {
            String[] names = Utility.seperateString(input, ".:");
            index = Integer.parseInt(names[1]);
            group = names[2];
            label = names[3];
            depth = Integer.parseInt(names[4]);
            pinIndex = Integer.parseInt(names[5]);
        }

        public static PinDescriptor create(int blockIndex, String pinGroup, String pinName, int nestDepth, int pinIndex) {
            PinDescriptor pin = new PinDescriptor();
            pin.index = blockIndex;
            pin.group = pinGroup;
            pin.label = pinName;
            pin.depth = nestDepth;
            pin.pinIndex = pinIndex;
            return pin;
        }

        public int getPinIndex() {
            return pinIndex;
        }

        @Override
        public String toString() {
            return "Pin:" + index + ":" + group + "." + label + ":" + depth + ":" + pinIndex;
        }
    }
}
