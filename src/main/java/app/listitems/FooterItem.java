package app.listitems;

/**
 * Placeholder row bound by a TypedViewHolder of any other type: it carries no data of its own.
 */
public class FooterItem {
}
