/*
 * Row model for one component line of an assembly, holding the component item, its available and
 * used quantities, its Itemitem link and how many units it can build. Setters for seq, itemCode
 * and availableQuantity fire property-change events through the inherited changeSupport so bound
 * views update; the other setters change the value silently. Rows sort by seq.
 */
package dto;

import entity.Item;
import entity.Itemitem;

import java.util.Objects;

public class AssemblyDetailDto extends BaseDto implements Comparable<AssemblyDetailDto> {

	int seq;
	Item itemCode;
	double availableQuantity;
	double useQuantity;
	Itemitem itemitem;
	double buildableQuantity;

	public Itemitem getItemitem() {
		return itemitem;
	}

	public void setItemitem(Itemitem itemitem) {
		this.itemitem = itemitem;
	}

	public double getBuildableQuantity() {
		return buildableQuantity;
	}

	public void setBuildableQuantity(double buildableQuantity) {
		this.buildableQuantity = buildableQuantity;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		int old = this.seq;
		this.seq = seq;
		changeSupport.firePropertyChange("seq", old, seq);
	}

	public Item getItemCode() {
		return itemCode;
	}

	public void setItemCode(Item itemCode) {
		Item old = this.itemCode;
		this.itemCode = itemCode;
		changeSupport.firePropertyChange("itemCode", old, itemCode);
	}

	public double getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(double availableQuantity) {
		double old = this.availableQuantity;
		this.availableQuantity = availableQuantity;
		changeSupport.firePropertyChange("availableQuantity", old, availableQuantity);
	}

	public double getUseQuantity() {
		return useQuantity;
	}

	public void setUseQuantity(double useQuantity) {
		// No event here, so listeners bound to useQuantity are not told of changes made through
		// this setter.
		this.useQuantity = useQuantity;
	}

	@Override
	public int hashCode() {
		// Every instance hashes to the same value, which stays consistent with equals however the
		// compared fields change.
		int hash = 5;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final AssemblyDetailDto other = (AssemblyDetailDto) obj;
		if (this.seq != other.seq) {
			return false;
		}
		if (Double.doubleToLongBits(this.availableQuantity) != Double.doubleToLongBits(other.availableQuantity)) {
			return false;
		}
		if (Double.doubleToLongBits(this.useQuantity) != Double.doubleToLongBits(other.useQuantity)) {
			return false;
		}
		if (!Objects.equals(this.itemCode, other.itemCode)) {
			return false;
		}
		return true;
	}

	@Override
	public int compareTo(AssemblyDetailDto t) {
		return Integer.valueOf(seq).compareTo(t.getSeq());
	}

}
