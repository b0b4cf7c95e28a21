package com.zalnovia.DCSHMI.Script.syntax.lexer;

import javax.swing.text.Segment;

/**
 * Abstract base for implementing a tokenizer that uses state information to determine
 * token id's. Sub-classes provide the actual implementation.
 */
public abstract class StateTokenizer {


    /**
     * Stores the state and user data of a line.
     * 保存一行的状态以及用户数据
     */
    public static final class Node2 {
        /**
         * The state.
         */
        public byte kind;
        /**
         * User data
         */
        public Object data;

        /**
         * Constructor
         *
         * @param kind The state identifier
         * @param data user data
         */
        public Node2(byte kind, Object data) {
            this.kind = kind;
            this.data = data;
        }

        /**
         * Constructor
         */
        public Node2() {
        }
    }

    /**
     * Our sequence (chain of tokens)
     * 阶段性的标记(token),token码
     */
    protected com.zalnovia.DCSHMI.Script.syntax.lexer.ActionFinishListener head;

    /**
     * Instance var used locally in filling out the sequence with various
     * spans.
     * 实例变量
     * 用于在阶段性的标记(token)的顺序集中填充不同的范围
     */
    protected com.zalnovia.DCSHMI.Script.syntax.lexer.ActionFinishListener tail;

    /**
     * Our nodes, indexed by line.
     * 节点，按行索引
     */
    protected Node2[] nodes;

    /**
     * Flag to tell if last token parsed resulted in changes having to be
     * updated.
     * 旗标：用于决定最后被应用修改的标记(token)的结果
     */
    protected boolean changed;

    /**
     * Current number of nodes in use.
     * 当前使用节点的数目
     */
    protected int nodeCount;


    /**
     * Returns <b>true</b> if the state of the last parsed line has changed.
     * 如果最后解析的行的状态发生改变的话，返回真实
     */
    public boolean isChanged() {
        return changed;
    }


    /**
     * Updates internal arrays and vectors when lines are removed.
     * 更新内部的节点数组以及向量当前行被移除时
     */
    public void removeNodes(int index, int count) {
        // Removing zero or fewer lines leaves the node array and nodeCount untouched.
        if (count <= 0) return;

        int end = index + count;
        nodeCount -= count;
        // Lines after the removed block move down by count. Slots past the new nodeCount keep
        // their old references.
        System.arraycopy(nodes, end, nodes, index, nodes.length - end);
    }

    /**
     * Updates internal arrays and vectors when lines are inserted.
     * 更新节点数组以及内部向量当线条被插入时候
     *
     * @param count the number of lines added
     */
    public void insertNodes(int index, int count) {
        if (count <= 0) return;

        // nodeCount grows before ensureCapacity so the array is sized for the lines after the
        // insert.
        nodeCount += count;
        ensureCapacity(nodeCount);
        int end = index + count;
        // Entries from index on move up by count, opening a gap. Only entries pushed past the
        // array length are dropped, and the capacity check keeps the in-use ones inside it.
        System.arraycopy(nodes, index, nodes, end, nodes.length - end);

        // Each inserted line gets a fresh node with state 0 and no data, so its real state comes
        // from the next parse.
        for (int i = index + count - 1; i >= index; i--)
            nodes[i] = new Node2();
    }


    /**
     * Parses a line and returns the token sequence. The changed flag is set
     * if the line's state id changed.<br>
     * This method is not thread-safe.
     * 解析指定的节点，并且返回token码顺序集
     *
     * @param seg   The line segment
     * @param index The current line index to parse
     */
    public com.zalnovia.DCSHMI.Script.syntax.lexer.ActionFinishListener parseSegment(Segment seg, int index) {
        // Clearing tail makes appendNode restart at head and reuse the chain from the previous
        // line instead of allocating.
        tail = null;
        Node2 oldnode = nodes[index];
        byte oldstate = oldnode.kind;
        // The first line always starts from state 0. Every other line starts from the state the
        // line above ended in.
        byte newstate = nextState(index == 0 ? 0 : nodes[index - 1].kind, seg, index);
        oldnode.kind = newstate;
        // A changed end state means the next line starts differently, so lines below may need
        // parsing again.
        changed = (oldstate != newstate);

        //Add the last token node
        appendNode(0, (byte) 0x7f);

        // The chain can still hold nodes from an earlier, longer line after the zero-length end
        // node. Readers must stop at that node, not at a null next.
        return head;
    }


    /**
     * Returns the state the next line will start with.
     * 返回下一行将要启动的状态
     *
     * @param lastState The previous line's ending state id, 0 for the first line
     * @param seg       The line to parse
     * @param index     The line the parser is currently at
     * @return the next line's starting state id
     */
    protected abstract byte nextState(byte lastState, Segment seg, int index);


    /**
     * Appends a token node to the sequence. Existing nodes of the chain are
     * reused before new ones are created.
     * <p>
     * 将指定的标记(token)节点加入标记(token)顺序集
     *
     * @param length The length
     * @param kind   The token id
     */
    protected void appendNode(int length, byte kind) {
        //ids 100 to 126 are rejected
        if (kind >= '\u0064' && kind <= '\u007e')
            throw new InternalError("Invalid id: " + kind);

        // The first call ever creates the head. Later calls overwrite existing nodes in place and
        // extend the chain only when it runs out.
        if (head == null) {
            head = new ActionFinishListener(length, kind);
            tail = head;
        } else if (tail == null) {
            // tail is null only right after parseSegment resets it, so this starts a new line at
            // head.
            tail = head;
            head.position = length;
            head.state = kind;
        } else if (tail.next == null) {
            tail.next = new ActionFinishListener(length, kind);
            tail = tail.next;
        } else {
            tail = tail.next;
            tail.position = length;
            tail.state = kind;
        }
    }


    /**
     * Ensures the nodes array is at least big enough for the input index.
     * 确信节点数组在输入索引要求的大小
     */
    protected void ensureCapacity(int index) {
        // The first allocation is exactly index + 1 long. Later growth more than doubles, e.g.
        // length 10 with index 10 becomes 22. New slots stay null until insertNodes fills them.
        if (nodes == null) {
            nodes = new Node2[index + 1];
        } else if (nodes.length <= index) {
            Node2[] newNodes = new Node2[(index + 1) * 2];
            System.arraycopy(nodes, 0, newNodes, 0, nodes.length);
            nodes = newNodes;
        }
    }


    /**
     * Default constructor.
     * 默认构造方法
     */
    protected StateTokenizer() {
    }
}
