package com.orange;

import java.io.Serializable;

/**
 * An immutable table cell holding a row key, a column key and a value.
 */
public final class TableCell extends com.google.common.collect.p3 implements Serializable {

  /**
   * Fixed serial version; changing it breaks reading earlier serialized cells.
   */
  private static final long serialVersionUID = 0;
  public final Object rowKey;
  public final Object columnKey;
  public final Object value;

  /**
   * Any of the three arguments may be null, since none is checked.
   */
  public TableCell(Object rowKey, Object columnKey, Object value) {
    this.rowKey = rowKey;
    this.columnKey = columnKey;
    this.value = value;
  }

  @Override
  public Object getRowKey() {
    return rowKey;
  }

  @Override
  public Object getColumnKey() {
    return columnKey;
  }

  @Override
  public Object getValue() {
    return value;
  }
}
