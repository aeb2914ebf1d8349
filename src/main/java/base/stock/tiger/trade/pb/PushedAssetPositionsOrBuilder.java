// Generated-style protobuf Lite accessor interface of PushedAssetPositions.
package base.stock.tiger.trade.pb;

/**
 * Readable from either the message or its builder.
 */
public interface PushedAssetPositionsOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  long getAccountId();

  java.lang.String getSegType();

  /**
   * Check hasAssetSnapshot before reading the snapshot: an absent one reads as the default
   * PushedAsset, with every field at its default.
   */
  boolean hasAssetSnapshot();

  base.stock.tiger.trade.pb.PushedAsset getAssetSnapshot();

  /**
   * Position, delay-quote and complex-position snapshots are three independent repeated lists,
   * each with its own count and index getter.
   */
  java.util.List<PushedPosition> getPositionSnapshotList();

  int getPositionSnapshotCount();

  PushedPosition getPositionSnapshot(int index);

  long getTimestamp();

  java.util.List<PushedDelayQuote> getDelayQuoteSnapshotList();

  int getDelayQuoteSnapshotCount();

  PushedDelayQuote getDelayQuoteSnapshot(int index);

  java.util.List<PushedComplexPosition> getComplexPositionSnapshotList();

  int getComplexPositionSnapshotCount();

  PushedComplexPosition getComplexPositionSnapshot(int index);

  long getPortfolioId();

  java.lang.String getAssetQuoteType();

  com.google.protobuf.ByteString getSegTypeBytes();

  com.google.protobuf.ByteString getAssetQuoteTypeBytes();
}
