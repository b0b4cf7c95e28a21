// Stand-in for com.f1j.drawing.AutoShapeTypes (Formula One spreadsheet engine): shape type codes.
package com.f1j.drawing;

public interface AutoShapeTypes {
    short eShapeLine = 20;
}
