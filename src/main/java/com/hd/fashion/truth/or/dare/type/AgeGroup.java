/*
 * Three age groups, declared in the order kids, teen, adult.
 */
package com.hd.fashion.truth.or.dare.type;

public enum AgeGroup {
    KIDS, TEEN, ADULT
}
