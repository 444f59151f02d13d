package com.fennovo.android.madp.utilities;

/**
 * This is used to build the Whereclause which will be used to query the sql database 
 *
 */
public final class WhereClauseBuilder {
    /**
     * The buffer holds the clause text; toString() returns it and appending can continue
     * afterwards.
     */
    private StringBuffer buffer = null;
    
    /**
     * Creates a builder with an empty buffer
     */
    public WhereClauseBuilder() 
    {
        buffer = new StringBuffer();
    }    
    /**
     * appendRaw method will append the given clause text to the buffer
     * @return builder
     */
    public final WhereClauseBuilder appendRaw(String clause) {
        buffer.append(clause);
        return this;
    }
    /**
     * lessOrEqual method will append less than or equal to whereclause in buffer
     * @param obj
     * @return builder
     */
    public final WhereClauseBuilder lessOrEqual(Object obj) {
        // obj is joined as its string form with no quoting; null becomes "null". For example,
        // appendRaw("age").lessOrEqual(30) gives "age<=30". String values must carry their own
        // quotes.
        buffer.append("<=" + obj);
        return this;
    }
    /**
     * equalTo method will append equal to whereclause in buffer
     * @param obj
     * @return builder
     */
    public final WhereClauseBuilder equalTo(Object obj) {
        buffer.append("=" + obj);
        return this;
    }
    /**
     * notEqual method will append not equal to whereclause in buffer
     * @param obj
     * @return builder
     */
    public final WhereClauseBuilder notEqual(Object obj) {
        buffer.append("!=" + obj);
        return this;
    }
    /**
     * and method will append operation to whereclause in buffer
     * @return builder
     */
    public final WhereClauseBuilder and() {
        // and() and or() add spaces around the keyword, while comparisons add none, e.g. "a=1 AND
        // b!=2".
        buffer.append(" AND ");
        return this;
    }
    /**
     * or method will append operation to whereclause in buffer
     * @return builder
     */
    public final WhereClauseBuilder or() {
        buffer.append(" OR ");
        return this;
    }
    /**
     * openGroup method will append ( to the buffer
     * @return builder
     */
    public final WhereClauseBuilder openGroup() {
        // Groups are not checked for balance; each openGroup needs a matching closeGroup from the
        // caller.
        buffer.append("(");
        return this;
    }
    /**
     * closeGroup method will append ) to buffer
     * @return builder
     */
    public final WhereClauseBuilder closeGroup() {
    	buffer.append(")");
        return this;
    }
    /**
     * Returns the where clause built so far
     */
    @Override
    public final String toString() {
        return buffer.toString();
    }
}
