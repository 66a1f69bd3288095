/*
 * Holds the creditor names to exclude. A null list reads as empty; otherwise the getter returns a
 * read-only view, so later changes to the list passed in still show through.
 */
package de.melvivan.aia.inkaserver.automatischerSchriftwechsel.model;

import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ExcludeConfig {

	private final List<String> excludeGlaeubigerNamen;

	public ExcludeConfig(List<String> excludeGlaeubigerNamen) {
		this.excludeGlaeubigerNamen = excludeGlaeubigerNamen;
	}

	public List<String> getExcludeGlaeubigerNamen() {
		return excludeGlaeubigerNamen == null ? Collections.emptyList() : Collections.unmodifiableList(excludeGlaeubigerNamen);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("excludeGlaeubigerNamen", excludeGlaeubigerNamen).toString();
	}
}
