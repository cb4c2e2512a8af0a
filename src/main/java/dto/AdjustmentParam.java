/*
 * Pairs an AdjustmentEntry form function with the assembly summary it applies to, so both travel
 * as one argument; the no-argument constructor leaves both null.
 */
package dto;

import form.transaction.AdjustmentEntry;

public class AdjustmentParam {
	AdjustmentEntry.FormFunction formFunction;
	AssemblySummaryDto summaryDto;

	public AdjustmentParam() {
	}

	public AdjustmentParam(AdjustmentEntry.FormFunction formFunction, AssemblySummaryDto summaryDto) {
		this.formFunction = formFunction;
		this.summaryDto = summaryDto;
	}

	public AdjustmentEntry.FormFunction getFormFunction() {
		return formFunction;
	}

	public AssemblySummaryDto getSummaryDto() {
		return summaryDto;
	}

}
