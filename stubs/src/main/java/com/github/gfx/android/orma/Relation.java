// Stand-in for the Orma ORM (com.github.gfx.android:orma), which no registry serves: conditions and ordering
// from which the generated *_Relation classes make selectors, updaters and deleters.
package com.github.gfx.android.orma;

import java.util.ArrayList;
import java.util.List;

public abstract class Relation<Model, R extends Relation<Model, ?>> extends OrmaConditionBase<Model, R> {

    final List<OrderSpec<Model>> orderSpecs;

    public Relation(OrmaConnection conn) {
        super(conn);
        orderSpecs = new ArrayList<>();
    }

    public Relation(Relation<Model, ?> relation) {
        super(relation);
        orderSpecs = new ArrayList<>(relation.orderSpecs);
    }

    @SuppressWarnings("unchecked")
    protected R orderBy(OrderSpec<Model> orderSpec) {
        orderSpecs.add(orderSpec);
        return (R) this;
    }

    public abstract Selector<Model, ?> selector();

    public abstract Updater<Model, ?> updater();

    public abstract Deleter<Model, ?> deleter();

    public abstract Model upsertWithoutTransaction(Model model);
}
