/*
 * Turns an SQL string into a statement object by scanning it character by character with a small
 * state machine. The first space-ended word picks the kind and the subclass to create. SELECT then
 * reads a comma-separated field list up to " from " or " FROM ", and all kinds but EXEC read a
 * target name; SELECT and DELETE may end with a where clause. EXEC skips the machine and splits
 * its whole remainder into parameters. Syntax errors return null with messages added to the
 * caller's list, while the static errorMessage is shared by every instance.
 */
package com.zalnovia.rtdbeditor.query;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class SqlParser {
    /**
     * Values for kind, set by the subclass constructors or by parse.
     */
    public static final int KIND_SELECT = 0;
    public static final int KIND_UPDATE = 1;
    public static final int KIND_DELETE = 2;
    public static final int KIND_INSERT = 3;
    public static final int KIND_EXEC = 4;
    public static final int KIND_DESC = 5;
    public static final int KIND_UNKNOWN = 6;
    public static final int KIND_ERROR = 7;
    /**
     * Values for the local scanning state in parse.
     */
    public static final int STATE_KEYWORD = 0;
    public static final int STATE_FROM = 1;
    public static final int STATE_CLAUSE = 2;
    public static final int STATE_VALUES = 3;
    public static final int STATE_NAME = 4;
    public static final int STATE_DONE = 5;
    public static final int STATE_TAIL = 6;
    public int kind;
    /**
     * Target name as typed, e.g. "DB.T" for a select, or the database name for "DESC DB".
     */
    public String target="";
    /**
     * Text after the first five characters of the clause, so it keeps a leading space, e.g. " x >
     * 1".
     */
    public String whereClause="";
    /**
     * Static, so every parser and subclass shares one message; parse overwrites it when the string
     * yields no statement, and SqlExecutor reports it for KIND_ERROR.
     */
    public static String errorMessage="ERROR";
    public SqlParser(){}
    public SqlParser(int k){
        kind = k;
    }

    // Splits a statement into keyword, target name and where clause; syntax errors go to msgList.
    public static SqlParser parse(String sql, Vector msgList){
        int state = STATE_KEYWORD;
        String buffer = "";
        String errorMsg="";
        SqlParser parser = null;
        // Some states move i forward themselves; setting it to sql.length()-1 ends the loop after
        // the next increment.
        for(int i = 0; i < sql.length(); i ++){
            switch(state){
                case STATE_KEYWORD:
                    char ch = sql.charAt(i);
                    // The keyword ends at the first space, so a string with no space, e.g. "DESC",
                    // never leaves this state, and parse returns a KIND_ERROR parser.
                    if(ch == ' '){
                        // A leading space means the keyword is empty.
                        if(buffer.length() == 0){
                            msgList.add("SQL语法错误：缺少关键字.");
                            return null;
                        }
                        if(buffer.equalsIgnoreCase("SELECT")){
                            parser = new SelectStatement();
                            state = STATE_FROM;
                        }else if(buffer.equalsIgnoreCase("INSERT")){
                            parser = new InsertStatement();
                            state = STATE_NAME;
                        }else if(buffer.equalsIgnoreCase("UPDATE")){
                            parser = new UpdateStatement();
                            state = STATE_NAME;
                        }else if(buffer.equalsIgnoreCase("DELETE")){
                            parser = new SqlParser(KIND_DELETE);
                            state = STATE_NAME;
                        }else if(buffer.equalsIgnoreCase("DESC")){
                            parser = new SqlParser(KIND_DESC);
                            state = STATE_NAME;
                        }else if(buffer.equalsIgnoreCase("EXEC")){
                            ExecStatement parser1 = new ExecStatement();
                            // Everything from the space up to, but not including, the last
                            // character is tokenized: "EXEC p(1,2)" gives " p(1,2" and the params
                            // " p", "1", "2".
                            String paramStr = sql.substring(i, sql.length()-1);
                            parser1.addParams(paramStr);
                            int end = sql.length() - 1;
                            return parser1;
                        }else{
                            msgList.add("SQL语法错误：缺少关键字.");
                            return null;
                        }
                        buffer="";
                    }else{
                        buffer+=ch;
                    }
                    break;
                case STATE_FROM:
                    // Searches after SELECT for the keyword between spaces; the earlier of "from"
                    // and "FROM" wins, and mixed case such as "From" is not found.
                    int pos1 = sql.indexOf(" from ", i - 1);
                    int pos2 = sql.indexOf(" FROM ", i - 1);
                    if((pos1 == -1) && (pos2 == -1)){
                        msgList.add("select need from.");
                        return null;
                    }
                    int pos=0;
                    // The earlier of the two matches wins, and pos points at its 'f' or 'F'.
                    if(pos1 != -1 && (pos2 == -1 || pos1 < pos2)){
                        pos = pos1 + 1;
                    }else{
                        pos = pos2 + 1;
                    }
                    // Field text runs from just after SELECT's space to the space before the
                    // keyword, e.g. "select a, b from DB.T" gives "a, b " and the fields [a, b].
                    String fields = sql.substring(i, pos);
                    ((SelectStatement)parser).parseFields(fields);
                    // i lands on the keyword's last letter, so the loop's increment moves to the
                    // space after it; with pos 12 above, i becomes 15 and scanning resumes at 16.
                    i = pos+4-1;
                    state = STATE_NAME;
                    buffer = "";
                    break;
                case STATE_CLAUSE:
                    // The whole rest of the string is taken at once; an all-blank rest leaves
                    // whereClause empty.
                    buffer = sql.substring(i, sql.length()).trim();
                    if(buffer.length() == 0) break;
                    // The check accepts "where" in any case; the next line then drops the first
                    // five characters of the trimmed rest.
                    if(buffer.toLowerCase().indexOf("where" )< 0){
                        msgList.add("invalid sub sentence.");
                        return null;
                    }
                    parser.whereClause = buffer.substring(5, buffer.length());
                    i = sql.length()-1;
                    break;
                case STATE_NAME:
                    ch = sql.charAt(i);
                    // Non-space characters build the name, and the string's last character also
                    // completes it, so "DESC DB" yields the target "DB".
                    if(ch != ' '){
                        buffer+=ch;
                        if(i != sql.length()-1) break;
                    }
                    // Spaces before the name are passed over.
                    if(buffer.length() == 0){
                        break;
                    }
                    parser.target = buffer;
                    // DESC stops scanning at once, while SELECT and DELETE go on to look for a
                    // where clause.
                    if(parser.kind == KIND_UPDATE){
                        state = STATE_TAIL;
                    }else if(parser.kind ==KIND_INSERT){
                        state = STATE_DONE;
                    }else if(parser.kind == KIND_DESC){
                        i = sql.length()-1;
                    }else{
                        state = STATE_CLAUSE;
                    }
                    buffer = "";
                    break;
            }
        }
        // Reached when no space ended a keyword; the static errorMessage is replaced with
        // errorMsg.
        if(parser == null){
            parser = new SqlParser(KIND_ERROR);
            errorMessage=errorMsg;
        }
        return parser;
    }

    public static void main(String[] args){
    }

    /**
     * params keeps the tokens in order, the first one being the text before '('.
     */
    public static class ExecStatement extends SqlParser{
        public Vector params = new Vector();
        String name="";
        public ExecStatement(){
            this.kind = KIND_EXEC;
        }
        public boolean addParams(String str){
            // StringTokenizer drops empty tokens and keeps spaces, so "f(,1)" gives "f" and "1",
            // and " p" keeps its leading space.
            StringTokenizer stringTokenizer = new StringTokenizer(str, "(,)");
            while(stringTokenizer.hasMoreTokens()){
                params.add(stringTokenizer.nextToken());
            }
            return true;
        }
        /**
         * Produces name, a colon, then each parameter followed by a comma.
         */
        public String toString(){
            String r = "";
            r += name;
            r += ':';
            for(Iterator it = params.iterator(); it.hasNext();){
                r+=it.next();
                r+=',';
            }
            return r;
        }
    }

    public static class UpdateStatement extends SqlParser {
        public HashMap assignments = new HashMap();
        public UpdateStatement(){
            this.kind = KIND_UPDATE;
        }
        public boolean validate(String sentence){
            return true;
        }
        public String toString(){
            return "";
        }
        public class Assignment {
            public final static int KIND_COLUMN = 1;
            public final static int KIND_VALUE = 2;
            public final static int KIND_EXPRESSION = 3;
            public int kind;
            public String column = "";
            public String value = "";
        }
    }

    public static class InsertStatement extends SqlParser {
        public Vector values = new Vector();
        public InsertStatement(){
            this.kind = KIND_INSERT;
        }
        public boolean parseValues(String sql){
            sql = sql.replaceFirst("VALUES","");
            sql.trim();
            if(sql.startsWith("(") && sql.endsWith(")") ){
                sql = sql.substring(1, sql.length()-3);
                String[] fields = sql.split(",");
                return true;
            }
            return false;
        }
        /**
         * Each value is followed by a comma, e.g. "1,2,".
         */
        public String toString(){
            String v = "";
            Object item = null;
            for(Iterator it = values.iterator(); it.hasNext();){
                item = it.next();
                v+=item +",";
            }
            return v;
        }
    }

    public static class SelectStatement extends SqlParser {
        public Vector fields = new Vector();
        public SelectStatement(){
            kind = KIND_SELECT;
        }
        /**
         * Splits on commas and trims each part; parts are appended, so a second call adds to the
         * list rather than replacing it.
         */
        public boolean parseFields(String fieldsStr){
            String[] fields = fieldsStr.split(",");
            for(String item: fields){
                item = item.trim();
                this.fields.add(item);
            }
            return true;
        }
        /**
         * True only for a single field that is exactly "*"; "*, a" gives false.
         */
        public boolean isAllFields(){
            if(fields.size()==1){
                if("*".equals(fields.elementAt(0))){
                    return true;
                }
            }
            return false;
        }
        /**
         * Gives, for example, "SelectFields:AllFields:" for "*", or "SelectFields:a,b," for a and
         * b.
         */
        public String toString(){
            String v = "";
            v+="SelectFields:";
            if(isAllFields()){
                v+="AllFields:";
            }else{
                Object item = null;
                for(Iterator it = fields.iterator(); it.hasNext();){
                    item = it.next();
                    v+=item +",";
                }
            }
            return v;
        }
    }
}
