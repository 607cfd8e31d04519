package com.futuremind.recyclerviewfastscroll;

/**
 * Stand-in for com.futuremind:recyclerviewfastscroll's SectionTitleProvider (not served by the
 * registries): an adapter that names the section of a row for the fast-scroll bubble.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
