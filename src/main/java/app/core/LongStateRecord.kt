/*
 * Holds one Long as a StateRecord, copying the value on assign and create.
 */
package app.core

class LongStateRecord(@JvmField var value: Long) : StateRecord() {
    override fun assign(value: StateRecord) { this.value = (value as LongStateRecord).value }
    override fun create(): StateRecord = LongStateRecord(value)
}
