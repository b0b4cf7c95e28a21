/*
 * Groups four raw byte values in one plain holder.
 */
package com.sf.bn.ECS.DzManage;

class ProfibusXZStruct
{

    byte val1;
    byte val2;
    byte val3;
    byte val4;

} // struct
