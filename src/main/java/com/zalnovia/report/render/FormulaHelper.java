/*
 * Builds spreadsheet aggregate formulas such as "=SUM(B3:B10)" from zero-based row and column
 * indices. FUNCTION_LABELS and FUNCTION_FORMULAS are parallel, so one function index picks both a
 * label and a formula prefix. rangeFormula chooses between a single-column and a single-row range.
 * Both builders turn columns into letters through columnLetter and rows into one-based numbers.
 */
package com.zalnovia.report.render;

import com.zalnovia.toolkits.utils.RM;

public class FormulaHelper {
    public static String[] FUNCTION_LABELS = {
      RM.isChinese()?"求和":"SUM",
      RM.isChinese()?"求平均值":"AVERAGE",
      RM.isChinese()?"求最大值":"MAX",
      RM.isChinese()?"求最小值":"MIN",
      RM.isChinese()?"计数":"COUNT"
    };
    public static String[] FUNCTION_FORMULAS = {
      "=SUM",
      "=AVERAGE",
      "=MAX",
      "=MIN",
      "=COUNT"
    };
    
    // 纵向标识,横向
    public static String[] ORIENTATION_LABELS = {
        RM.isChinese()?"纵向":"LENGTHWAYS",
        RM.isChinese()?"横向":"CROSSWISE"
    };
    
    /** 列 */
    public static String[] COLUMN_LETTERS = {
        "A","B","C","D","E","F","G","H","I","J","K","L","M",
        "N","O","P","Q","R","S","T","U","V","W","X","Y","Z"
    };
    public static String columnLetter(int column) {
        // 最多支持26*26列
        String letter = "";
        if (column < 26) {
            letter = COLUMN_LETTERS[column];
        } else if (column < (26 * 26)) {
            // Two-letter names start at 26: 26 gives a 0 and b 0, so "AA"; 27 gives "AB"; 675
            // gives "ZZ". A column of 676 or more returns an empty string, and a negative column
            // throws.
            int a = column / 26 - 1;
            int b = column % 26;
            letter = COLUMN_LETTERS[a] + COLUMN_LETTERS[b];
        }
        return letter;
    }
    
    // 合计
    public static String columnRangeFormula(int row,int column,int endRow,int function) {
        // 从第row+1行到第endRow+1行，第column+1列
        StringBuffer formula = new StringBuffer();
        // Example: row 2, column 1, endRow 9 and function 0 give "=SUM(B3:B10)".
        formula.append(FormulaHelper.FUNCTION_FORMULAS[function]);
        formula.append("(");
        formula.append(FormulaHelper.columnLetter(column));
        formula.append(row+1);
        formula.append(":");
        formula.append(FormulaHelper.columnLetter(column));
        formula.append(endRow+1);
        formula.append(")");
        return formula.toString();
    }
    
    public static String rowRangeFormula(int row,int column,int endColumn,int function) {
        // 从第row+1行，第column+1列,到第row+1行，第endColumn+1列
        StringBuffer formula = new StringBuffer();
        // Example: row 0, column 0, endColumn 3 and function 4 give "=COUNT(A1:D1)".
        formula.append(FormulaHelper.FUNCTION_FORMULAS[function]);
        formula.append("(");
        formula.append(FormulaHelper.columnLetter(column));
        formula.append(row+1);
        formula.append(":");
        formula.append(FormulaHelper.columnLetter(endColumn));
        formula.append(row+1);
        formula.append(")");
        
        return formula.toString();
    }
    
    public static String rangeFormula(int row,int column,int endRow,int endColumn,int function,int orientation) {
        String formula = "";
        // Orientation 1 matches the CROSSWISE label and ignores endRow. Any other value builds a
        // column range and ignores endColumn.
        if (orientation == 1) {
            formula = rowRangeFormula(row,column,endColumn,function);
        } else {
            formula = columnRangeFormula(row,column,endRow,function);
        }
        return formula;
    }
}
