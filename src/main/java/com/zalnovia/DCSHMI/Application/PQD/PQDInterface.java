/*
 * Loads the native RealCalc library when constructed and exposes two synchronized native
 * calculations that take float sample arrays and return double arrays.
 */
package com.zalnovia.DCSHMI.Application.PQD;

public class PQDInterface  {
	
	public PQDInterface() {
		try {
			System.loadLibrary("RealCalc");
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	public native synchronized double[] CalcPQD(float ua[], float ub[], float uc[],float ia[], float ib[], float ic[], float dt[], int n, int recordlen);
	public native synchronized double[] CalcPQDUPst(float ua[], float ub[], float uc[],int n);
}
