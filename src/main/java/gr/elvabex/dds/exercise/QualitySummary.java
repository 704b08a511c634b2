/*
 * Plain holder of a unit count, an error count, a numeric metric and a report file. All fields are
 * public and mutable.
 */
package gr.elvabex.dds.exercise;

import java.io.File;

public final class QualitySummary {

	public int numUnits;
	public int numErrs;
	public double metric;
	public File report;

	public QualitySummary(int numUnits, int numErrs, double metric, File report) {
		super();
		this.numUnits = numUnits;
		this.numErrs = numErrs;
		this.metric = metric;
		this.report = report;
	}

}
