/*
 * Holds one assembly request: the item to build, how many, the site and the component detail rows.
 * The no-argument constructor starts an empty detail list and takes the site from LoginInfo; only
 * assembleQuantity changes fire a property-change event. Equality and hashing use just the item
 * and quantity, so two summaries with different sites or details still compare equal.
 */
package dto;

import common.LoginInfo;

import entity.Item;
import entity.Site;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AssemblySummaryDto extends BaseDto {

	Site site;
    Item assembleItem;
    double assembleQuantity;
	List<AssemblyDetailDto> details;

	public AssemblySummaryDto() {
		this.details = new ArrayList<>();
		this.site = LoginInfo.getSite();
	}

	public AssemblySummaryDto(Item assembleItem, double assembleQuantity) {
		this.assembleItem = assembleItem;
		this.assembleQuantity = assembleQuantity;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
	}

	public List<AssemblyDetailDto> getDetails() {
		return details;
	}

	public void setDetails(List<AssemblyDetailDto> details) {
		this.details = details;
	}

	public Item getAssembleItem() {
		return assembleItem;
	}

	public void setAssembleItem(Item assembleItem) {
		this.assembleItem = assembleItem;
	}

	public double getAssembleQuantity() {
		return assembleQuantity;
	}

	public void setAssembleQuantity(double assembleQuantity) {
		double old = this.assembleQuantity;
		this.assembleQuantity = assembleQuantity;
		changeSupport.firePropertyChange("assembleQuantity", old, assembleQuantity);
    }

    @Override
    public int hashCode() {
		int hash = 5;
		hash = 41 * hash + Objects.hashCode(this.assembleItem);
		// Folds the 64-bit pattern of the quantity into an int by XOR of its two halves, matching
		// the doubleToLongBits test in equals, so 0.0 and -0.0 hash and compare as different.
		hash = 41 * hash + (int) (Double.doubleToLongBits(this.assembleQuantity) ^ (Double.doubleToLongBits(this.assembleQuantity) >>> 32));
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
		final AssemblySummaryDto other = (AssemblySummaryDto) obj;
		if (Double.doubleToLongBits(this.assembleQuantity) != Double.doubleToLongBits(other.assembleQuantity)) {
			return false;
		}
		if (!Objects.equals(this.assembleItem, other.assembleItem)) {
			return false;
		}
        return true;
    }

}
