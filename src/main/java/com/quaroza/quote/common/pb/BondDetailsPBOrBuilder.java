package com.quaroza.quote.common.pb;

/**
 * Read view shared by BondDetailsPB and its Builder; the Builder's list is unmodifiable.
 */
public interface BondDetailsPBOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  java.util.List<BondDetailPB> 
      getItemsList();
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  BondDetailPB getItems(int index);
  /**
   * <code>repeated .BondDetailPB items = 1;</code>
   */
  int getItemsCount();
}
