package ui.internal;

public final class ScrollOffsetLambda implements i4.c_2 {
    public final int id;
    public final I0.c0_2 layout;
    public final int sign;

    public ScrollOffsetLambda(int sign, int id, I0.c0_2 layout) {
        this.id = id;
        this.layout = layout;
        this.sign = sign;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.id) {
            case 0:
                I0.b0_2.g((I0.b0_2) scope, this.layout, 0, -this.sign);
                return T3.n_2.a;
            default:
                I0.b0_2.g((I0.b0_2) scope, this.layout, -this.sign, 0);
                return T3.n_2.a;
        }
    }
}
