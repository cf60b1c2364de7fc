package app.listitems;

/**
 * Placeholder row bound by a TypedViewHolder of type 1: it carries no data of its own.
 */
public class HeaderItem {
}
