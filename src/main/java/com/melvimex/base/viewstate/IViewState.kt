/*
 * Marker interface with no members, implemented by the list and single-value states.
 */
package com.melvimex.base.viewstate

interface IViewState
