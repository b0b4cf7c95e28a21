/*
 * main builds a test instance and calls test2, whose body is empty.
 */
package com.zalnovia.toolkits;

public class test
{
    public void test1()
    {

    }

    public void test2()
    {

    }

    public static void main(String[] args)
    {
        test tt = new test();
        tt.test2();
    }

}
