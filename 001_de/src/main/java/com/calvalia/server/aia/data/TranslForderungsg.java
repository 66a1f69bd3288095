/*
 * Holds seven nullable strings named dE, eN, fR, eS, iT, pT and nL, with plain setters and
 * getters. equals and hashCode both use all seven fields, so equal instances always produce equal
 * hash codes. toString lists every field by name.
 */
package com.calvalia.server.aia.data;

public class TranslForderungsg {

  @Override
  public String toString() {
    return "TranslForderungsg [dE = " + dE + ", eN = " + eN + ", fR = " + fR + ", eS = " + eS + ", iT = " + iT + ", pT = " + pT + ", nL = " + nL + "]";
  }

  private String dE;
  private String eN;
  private String fR;
  private String eS;
  private String iT;
  private String pT;
  private String nL;
  
  public void setDE(String dE) {
    this.dE = dE;
  }

  public void setEN(String eN) {
    this.eN = eN;
  }

  public void setFR(String fR) {
    this.fR = fR;
  }

  public void setES(String eS) {
    this.eS = eS;
  }

  public void setIT(String iT) {
    this.iT = iT;
  }

  public void setPT(String pT) {
    this.pT = pT;
  }

  public void setNL(String nL) {
    this.nL = nL;
  }

  public String getDE() {
    return dE;
  }

  public String getEN() {
    return eN;
  }

  public String getFR() {
    return fR;
  }

  public String getES() {
    return eS;
  }

  public String getIT() {
    return iT;
  }

  public String getPT() {
    return pT;
  }

  public String getNL() {
    return nL;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing getClass instead of using instanceof means an instance of a subclass never equals
    // a TranslForderungsg, even when all seven values match.
    if (getClass() != obj.getClass())
      return false;
    TranslForderungsg other = (TranslForderungsg) obj;
    // Each field is compared null-safely: both null match, a null on one side differs, and
    // otherwise String.equals decides. The first mismatch returns false at once.
    if (dE == null) {
      if (other.dE != null)
        return false;
    } else if (!dE.equals(other.dE))
      return false;
    if (eN == null) {
      if (other.eN != null)
        return false;
    } else if (!eN.equals(other.eN))
      return false;
    if (fR == null) {
      if (other.fR != null)
        return false;
    } else if (!fR.equals(other.fR))
      return false;
    if (eS == null) {
      if (other.eS != null)
        return false;
    } else if (!eS.equals(other.eS))
      return false;
    if (iT == null) {
      if (other.iT != null)
        return false;
    } else if (!iT.equals(other.iT))
      return false;
    if (pT == null) {
      if (other.pT != null)
        return false;
    } else if (!pT.equals(other.pT))
      return false;
    if (nL == null) {
      if (other.nL != null)
        return false;
    } else if (!nL.equals(other.nL))
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the seven fields in declaration order with multiplier 31, and a null field adds 0.
    // With every field null the result is 31 to the seventh power, which wraps in int arithmetic
    // to 1742810335.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((dE == null) ? 0 : dE.hashCode());
    result = prime * result + ((eN == null) ? 0 : eN.hashCode());
    result = prime * result + ((fR == null) ? 0 : fR.hashCode());
    result = prime * result + ((eS == null) ? 0 : eS.hashCode());
    result = prime * result + ((iT == null) ? 0 : iT.hashCode());
    result = prime * result + ((pT == null) ? 0 : pT.hashCode());
    result = prime * result + ((nL == null) ? 0 : nL.hashCode());
    return result;
  }

}
