package base.stock.data;

/**
 * A row of a four-column list table, ordered by compareTo.
 */
public interface ListTableItem extends Comparable<ListTableItem> {
    CharSequence getColumn1();

    CharSequence getColumn2();

    CharSequence getColumn3();

    CharSequence getColumn4();
}
